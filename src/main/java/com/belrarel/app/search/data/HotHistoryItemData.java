/*
 * JSON model for one entry, made of a display text and a URL string.
 */
package com.belrarel.app.search.data;

import com.jalrera.library.json.JsonInterface;

public class HotHistoryItemData implements JsonInterface {
    public String Text;
    public String Url;
}
