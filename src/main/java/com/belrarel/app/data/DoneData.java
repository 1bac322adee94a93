/*
 * Holds a URL and a money amount kept as a string, mapped from JSON.
 */
package com.belrarel.app.data;

import com.jalrera.library.json.JsonInterface;

public class DoneData implements JsonInterface {
    public String Url;
    public String Money;

}
