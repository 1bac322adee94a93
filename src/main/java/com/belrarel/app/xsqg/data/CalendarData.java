/*
 * JSON model for an entry with Title, Comment, Time and GoodsTitle strings.
 */
package com.belrarel.app.xsqg.data;

import com.jalrera.library.json.JsonInterface;

public class CalendarData implements JsonInterface {
    public String Title;
    public String Comment;
    public String Time;
    public String GoodsTitle;
}
