/*
 * Holds two integer fields, Subscribe and IsSecKillGoods, and seven strings such as LimitCoupon,
 * GroupPurchasePrice and Hongbao, under the JsonInterface marker.
 */
package com.belrarel.app.data;

import com.jalrera.library.json.JsonInterface;

public class TypeInfoData implements JsonInterface {
    public int Subscribe;
    public String LimitCoupon;
    public String GroupPurchasePrice;
    public String TimePoint;
    public String GroupScale;
    public int  IsSecKillGoods;
    public String PersonalCommission;
    public String GroupButton;
    public String Hongbao ;
}
