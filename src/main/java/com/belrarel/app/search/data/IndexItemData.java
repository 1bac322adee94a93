/*
 * JSON model carrying an integer Style plus integer GoodsId and ArticleId fields.
 */
package com.belrarel.app.search.data;

import com.jalrera.library.json.JsonInterface;

public class IndexItemData implements JsonInterface {
    public int Style;
    public int GoodsId;
    public int ArticleId;
}
