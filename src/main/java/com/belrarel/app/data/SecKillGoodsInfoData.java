package com.belrarel.app.data;

import com.jalrera.library.json.JsonInterface;

public class SecKillGoodsInfoData  extends Object implements JsonInterface {

    public String LimitCoupon;
    public String TimePoint;
    public int    IsSecKillGoods;
    public int Subscribe;

}
