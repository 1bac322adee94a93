/*
 * Describes one goods entry with its title, image, prices, commission and sharing text. It is
 * Parcelable so lists of these entries can nest inside other parcels, such as the ItemList of
 * CheckInData. Prices and money amounts are kept as strings and passed through unchanged.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

/**
 * 商品项目
 */
public class CommodityListData implements Parcelable, JsonInterface {

    public String GoodsId;//商品id
    public String Title;//商品标题
    public int SalesNum;
    public String PicUrl;//商品主图
    public String Url;
    public String Commission;
    public String LevelUp;
    public String Coupon;
    public String OriginPrice;//原始价格
    public String Price;
    public String ShareMoney;//分享赚的钱
    /**
     * IsTmall starts at -1, which stays when nothing assigns it, for example after the no-argument
     * constructor. A parcel round trip keeps whatever value it had.
     */
    public int IsTmall = -1;
    public String ShareUrl;
    public String VipText;

    public static final Creator<CommodityListData> CREATOR = new Creator<CommodityListData>() {
        @Override
        public CommodityListData[] newArray(int size) {
            return new CommodityListData[size];
        }

        @Override
        public CommodityListData createFromParcel(Parcel source) {
            return new CommodityListData(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.GoodsId);
        dest.writeString(this.Title);
        dest.writeInt(this.SalesNum);
        dest.writeString(this.PicUrl);
        dest.writeString(this.Url);
        dest.writeString(this.Commission);
        dest.writeString(this.LevelUp);
        dest.writeString(this.Coupon);
        dest.writeString(this.OriginPrice);
        dest.writeString(this.Price);
        dest.writeString(this.ShareMoney);
        dest.writeInt(this.IsTmall);
        dest.writeString(this.ShareUrl);
        dest.writeString(this.VipText);
    }

    /**
     * The empty constructor lets code build an item and fill its fields directly. Every field
     * keeps its Java default except IsTmall.
     */
    public CommodityListData() {
    }

    /**
     * Fields are read in the exact order writeToParcel writes them: one int each for SalesNum and
     * IsTmall and one string for every other field. Changing one side alone misaligns every later
     * field.
     */
    protected CommodityListData(Parcel in) {
        this.GoodsId = in.readString();
        this.Title = in.readString();
        this.SalesNum = in.readInt();
        this.PicUrl = in.readString();
        this.Url = in.readString();
        this.Commission = in.readString();
        this.LevelUp = in.readString();
        this.Coupon = in.readString();
        this.OriginPrice = in.readString();
        this.Price = in.readString();
        this.ShareMoney = in.readString();
        this.IsTmall = in.readInt();
        this.ShareUrl = in.readString();
        this.VipText = in.readString();
    }

}
