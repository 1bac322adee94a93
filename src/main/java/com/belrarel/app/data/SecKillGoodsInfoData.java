/*
 * Plain public-field holder with two string values and two int values, and no behaviour of its
 * own.
 */
package com.belrarel.app.data;

import com.jalrera.library.json.JsonInterface;

public class SecKillGoodsInfoData implements JsonInterface {

    public String LimitCoupon;
    public String TimePoint;
    public int    IsSecKillGoods;
    public int Subscribe;

}
