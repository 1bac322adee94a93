/*
 * Carries one goods record of strings and two ints and makes it Parcelable, so a filled instance
 * can travel in an Intent or Bundle and be rebuilt by CREATOR. writeToParcel and the Parcel
 * constructor are a pair: they walk the eleven fields in the same sequence, and the reader depends
 * on that sequence alone, not on field names.
 */
package com.belrarel.app.main.home.dete;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class GoodsDailyBurstData implements Parcelable,JsonInterface {

    public String GoodsId;
    public String Title;
    public int IsTmall;
    public int CouponPrice;
    public String QuanPrice;
    public String OriginPrice;
    public String PicUrl;
    public String Url;
    public String Introduce;
    public String SalesNum;
    public String PersonalCommission;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.GoodsId);
        dest.writeString(this.Title);
        // IsTmall and CouponPrice go in as ints, so they read back as 0 when never set, while the
        // String fields can round-trip as null.
        dest.writeInt(this.IsTmall);
        dest.writeInt(this.CouponPrice);
        dest.writeString(this.QuanPrice);
        dest.writeString(this.OriginPrice);
        dest.writeString(this.PicUrl);
        dest.writeString(this.Url);
        dest.writeString(this.Introduce);
        dest.writeString(this.SalesNum);
        dest.writeString(this.PersonalCommission);
    }

    public GoodsDailyBurstData() {
    }

    protected GoodsDailyBurstData(Parcel in) {
        this.GoodsId = in.readString();
        this.Title = in.readString();
        this.IsTmall = in.readInt();
        this.CouponPrice = in.readInt();
        this.QuanPrice = in.readString();
        this.OriginPrice = in.readString();
        this.PicUrl = in.readString();
        this.Url = in.readString();
        this.Introduce = in.readString();
        this.SalesNum = in.readString();
        this.PersonalCommission = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to unflatten instances; newArray returns an
     * array of nulls.
     */
    public static final Parcelable.Creator<GoodsDailyBurstData> CREATOR = new Parcelable.Creator<GoodsDailyBurstData>() {
        @Override
        public GoodsDailyBurstData createFromParcel(Parcel source) {
            return new GoodsDailyBurstData(source);
        }

        @Override
        public GoodsDailyBurstData[] newArray(int size) {
            return new GoodsDailyBurstData[size];
        }
    };
}
