/*
 * JSON model for a titled block holding a list of HotHistoryItemData entries.
 */
package com.belrarel.app.search.data;

import com.jalrera.library.json.JsonInterface;

import java.util.List;

public class HotHistoryData implements JsonInterface {
    public String Title;
    public List<HotHistoryItemData> List;
}
