/*
 * Holds an identity string and a list of CommodityListData items for a guess section of product
 * details. Unlike most of its neighbours it is not Parcelable.
 */
package com.belrarel.app.data;

import com.jalrera.library.json.JsonInterface;

import java.util.List;

/**
 * 商品详情GuessData
 */

public class GoodsDetailsGuessData implements JsonInterface {

    /**
     * Identity : 23423423
     * List : [{"Identity":0,"Title":"","Image":"","IsFree":"","TopBuy":"","Recommend":"","BuyPrice":"","OriginPrice":"","Type":"","Sales":""}]
     */

    public String Identity;
    public List<CommodityListData> List;

}
