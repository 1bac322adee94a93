/*
 * Holds a single Content string, read through getContent.
 */
package com.belrarel.app.data;

import com.jalrera.library.json.JsonInterface;

public class GetTklData implements JsonInterface {
    private String Content;

    public String getContent() {
        return Content;
    }
}
