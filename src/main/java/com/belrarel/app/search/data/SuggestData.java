/*
 * JSON model for one suggestion, which holds a single Keyword string.
 */
package com.belrarel.app.search.data;

import com.jalrera.library.json.JsonInterface;

public class SuggestData implements JsonInterface {
    public String Keyword;
}
