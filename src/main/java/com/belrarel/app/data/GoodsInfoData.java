/*
 * Holds product coupon details: ids, title, prices, coupon and commission texts, level-up data,
 * media links, a sales count, a nested ShopInfoData and two string lists. It has no methods and is
 * not Parcelable. Every field is public, and every scalar value, prices included, is a string.
 */
package com.belrarel.app.data;

import com.jalrera.library.json.JsonInterface;

import java.util.List;

/**
 * 商品coupon信息
 */

public class GoodsInfoData implements JsonInterface {

    /**
     * GoodsId :
     * Title :
     * Price :
     * OriginPrice :
     * Coupon :
     * Commission :
     * PersonalCommission :
     * LevelUp :
     * LevelUpText :
     * TKLId :
     * LevelUpUrl :
     * Images :
     * ShortVideo :
     * SalesNum :
     * ShopInfo : {"ShopId":"","ShopName":"","ShopLogo":"","ShopUrl":"","IsTMall":"","ServiceInfo":{"ServiceDesc":"","ServiceScore":"","DsrScore":"","LogisticsDesc":"","LogisticsScore":"","AttitudeDesc":"","AttitudeScore":"","ShopScScoreForComparison":""}}
     * ImageList : [""]
     */

    public String GoodsId;
    public String Title;
    public String Price;
    public String OriginPrice;
    public String Coupon;

    /**
     * Hongbao and CouponDesc do not appear in the sample above, so they stay null unless they are
     * set.
     */
    public String Hongbao;
    public String Commission;
    public String PersonalCommission;
    public String LevelUp;
    public String LevelUpText;
    public String TKLId;
    public String LevelUpUrl;
    public String Images;

    public String CouponDesc;

    public String ShortVideo;
    public String SalesNum;
    public ShopInfoData ShopInfo;
    /**
     * MainPicList sits beside ImageList but is not in the sample, so it stays null unless it is
     * set.
     */
    public List<String> MainPicList;
    public List<String> ImageList;
}
