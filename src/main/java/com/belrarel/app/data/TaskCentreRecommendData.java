/*
 * Wraps one list of CommodityListData items in a field named List.
 */
package com.belrarel.app.data;

import com.jalrera.library.json.JsonInterface;

import java.util.List;

public class TaskCentreRecommendData implements JsonInterface {
    public List<CommodityListData> List ;
}
