/*
 * Holds fourteen text fields for a red-packet view, all kept as strings, including the money
 * amounts, and moves them between components through an Android Parcel. Because every field is a
 * String, the write and read sides are plain sequences of writeString and readString calls, and
 * the only contract between them is their shared order. Amounts such as RebateMoney or LastPrice
 * arrive as text, so any arithmetic on them needs parsing first.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class RedPackData implements Parcelable, JsonInterface {

    public String Type ;
    public String BtnUrl ;
    public String Title ;
    public String BtnName ;
    public String ChildTitle ;
    public String Coupon ;
    public String RebateMoney ;
    public String LastPrice ;
    public String LevelUpMoney;
    public String GoodsImage ;
    public String UserType ;
    public String ShareMoney ;
    public String SaveMoney ;
    public String ShareUrl ;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields by position, Type first and ShareUrl last; null values are written as null and
     * read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Type);
        dest.writeString(this.BtnUrl);
        dest.writeString(this.Title);
        dest.writeString(this.BtnName);
        dest.writeString(this.ChildTitle);
        dest.writeString(this.Coupon);
        dest.writeString(this.RebateMoney);
        dest.writeString(this.LastPrice);
        dest.writeString(this.LevelUpMoney);
        dest.writeString(this.GoodsImage);
        dest.writeString(this.UserType);
        dest.writeString(this.ShareMoney);
        dest.writeString(this.SaveMoney);
        dest.writeString(this.ShareUrl);
    }

    public RedPackData() {
    }

    /**
     * Mirrors writeToParcel line for line; swapping two reads would silently exchange their
     * values, since all of them are strings.
     */
    protected RedPackData(Parcel in) {
        this.Type = in.readString();
        this.BtnUrl = in.readString();
        this.Title = in.readString();
        this.BtnName = in.readString();
        this.ChildTitle = in.readString();
        this.Coupon = in.readString();
        this.RebateMoney = in.readString();
        this.LastPrice = in.readString();
        this.LevelUpMoney = in.readString();
        this.GoodsImage = in.readString();
        this.UserType = in.readString();
        this.ShareMoney = in.readString();
        this.SaveMoney = in.readString();
        this.ShareUrl = in.readString();
    }

    public static final Creator<RedPackData> CREATOR = new Creator<RedPackData>() {
        @Override
        public RedPackData createFromParcel(Parcel source) {
            return new RedPackData(source);
        }

        @Override
        public RedPackData[] newArray(int size) {
            return new RedPackData[size];
        }
    };
}
