/*
 * Groups a product detail response: share and click URLs, an origin URL, two int codes, nested
 * GoodsInfoData and TypeInfoData, and share and save amounts. writeToParcel and the Parcel
 * constructor handle only Type, Identity, ClickUrl and ShareUrl, in that order. An instance
 * rebuilt through CREATOR therefore has its other fields null and its ints at their read values.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

/**
 * 商品详情Data
 */

public class GoodsDetailsData implements Parcelable, JsonInterface {

    /**
     * ShareUrl :
     * ClickUrl :
     * Type : 0
     * OriginUrl : http://item.taobao.com/item.htm?id=36970563929
     * Identity : 0
     * GoodsInfo : {"GoodsId":"","Title":"","Price":"","OriginPrice":"","Coupon":"","Commission":"","LevelUp":"","LevelUpText":"","TKLId":"","LevelUpUrl":"","Images":"","ShortVideo":"","ShopInfo":{"ShopId":"","ShopName":"","ShopLogo":"","ShopUrl":"","IsTMall":"","ServiceInfo":{"ServiceDesc":"","ServiceScore":"","DsrScore":"","LogisticsDesc":"","LogisticsScore":"","AttitudeDesc":"","AttitudeScore":"","ShopScScoreForComparison":""}},"ImageList":[""]}
     * ShareMoney :
     * SaveMoney :
     * TypeInfo : {"TypeId":"","TypeName":"","IsAuth":"","AuthDesc":"","AuthUrl":""}
     */

    public String ShareUrl;
    public String ClickUrl;
    public int Type;
    public String OriginUrl;
    public int Identity;
    public GoodsInfoData GoodsInfo;
    public String ShareMoney;
    public String SaveMoney;
    public TypeInfoData TypeInfo;

    /**
     * The two ints are read before the two strings, and ClickUrl before ShareUrl, matching
     * writeToParcel. This order differs from the field declarations, so follow writeToParcel when
     * editing either side.
     */
    protected GoodsDetailsData(Parcel in) {
        Type = in.readInt();
        Identity = in.readInt();
        ClickUrl = in.readString();
        ShareUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Type);
        dest.writeInt(Identity);
        dest.writeString(ClickUrl);
        dest.writeString(ShareUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GoodsDetailsData> CREATOR = new Creator<GoodsDetailsData>() {
        @Override
        public GoodsDetailsData createFromParcel(Parcel in) {
            return new GoodsDetailsData(in);
        }

        @Override
        public GoodsDetailsData[] newArray(int size) {
            return new GoodsDetailsData[size];
        }
    };
}
