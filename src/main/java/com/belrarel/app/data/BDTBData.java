/*
 * Holds a single URL string mapped from JSON. It is not parcelable.
 */
package com.belrarel.app.data;

import com.jalrera.library.json.JsonInterface;

public class BDTBData implements JsonInterface {

    public String Url;

}
