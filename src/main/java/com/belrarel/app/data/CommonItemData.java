/*
 * Converts index items into light records holding a style, a numeric id and a goods flag.
 * fromIndexItemDataList uses GoodsId when it is non-zero and falls back to ArticleId otherwise.
 */
package com.belrarel.app.data;

import com.belrarel.app.search.data.IndexItemData;
import com.jalrera.library.json.JsonInterface;

import java.util.ArrayList;
import java.util.List;

public class CommonItemData implements JsonInterface {
    public static final float ALPHA = 0.35F;
    public int style; // indexItemData.Style
    public int id; // GoodsId when set, otherwise ArticleId
    public boolean isGoods;

    public CommonItemData() {
    }

    public CommonItemData(int style, int id, boolean isGoods) {
        this.style = style;
        this.id = id;
        this.isGoods = isGoods;
    }

    /**
     * Returns a new list with one entry per input item, in input order. For example, GoodsId 0
     * with ArticleId 42 gives id 42 and isGoods false, while GoodsId 7 gives id 7 and isGoods
     * true. An empty list yields an empty result, and a null list throws NullPointerException at
     * the loop.
     */
    public static List<CommonItemData> fromIndexItemDataList(List<IndexItemData> list) {
        ArrayList<CommonItemData> items = new ArrayList<>();

        for (IndexItemData data : list) {
            boolean isGoods = data.GoodsId != 0;
            items.add(new CommonItemData(data.Style, isGoods ? data.GoodsId : data.ArticleId, isGoods));
        }

        return items;
    }
}
