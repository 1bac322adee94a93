/*
 * Holds a title, an image string and a boolean status for one day-share list entry mapped from
 * JSON.
 */
package com.belrarel.app.data;

import com.jalrera.library.json.JsonInterface;

public class DayShareListData implements JsonInterface {
    public String Title;
    public String Image;
    public boolean Status;
}
