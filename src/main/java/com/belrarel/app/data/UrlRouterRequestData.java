/*
 * Carries a single Url string under the library's JsonInterface marker.
 */
package com.belrarel.app.data;

import com.jalrera.library.json.JsonInterface;

public class UrlRouterRequestData implements JsonInterface {
    public String Url ;
}
