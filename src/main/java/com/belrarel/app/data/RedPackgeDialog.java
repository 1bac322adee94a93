/*
 * Holds eleven text fields for a red-packet dialog, among them goods title, money, prices and a
 * new-user first-order amount, and passes them through an Android Parcel. writeToParcel emits the
 * fields in declaration order and the Parcel constructor reads them back in that same order, with
 * CREATOR as the entry point Android uses to rebuild the object.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class RedPackgeDialog implements Parcelable, JsonInterface {
    public String Title ;
    public String TitleTip ;
    public String Desc ;
    public String BtnName ;
    public String DialogTip ;
    public String GoodsTitle ;
    public String GoodsMoney ;
    public String GoodsKouLing ;
    public String GoodsOriginPrice ;
    public String GoodsCouponPrice ;
    public String NewUserFirstOrderMoney;


    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here defines the parcel layout; a new field added on only one side shifts every
     * later value by one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Title);
        dest.writeString(this.TitleTip);
        dest.writeString(this.Desc);
        dest.writeString(this.BtnName);
        dest.writeString(this.DialogTip);
        dest.writeString(this.GoodsTitle);
        dest.writeString(this.GoodsMoney);
        dest.writeString(this.GoodsKouLing);
        dest.writeString(this.GoodsOriginPrice);
        dest.writeString(this.GoodsCouponPrice);
        dest.writeString(this.NewUserFirstOrderMoney);
    }

    /**
     * Leaves every field null until the caller assigns them.
     */
    public RedPackgeDialog() {
    }

    protected RedPackgeDialog(Parcel in) {
        this.Title = in.readString();
        this.TitleTip = in.readString();
        this.Desc = in.readString();
        this.BtnName = in.readString();
        this.DialogTip = in.readString();
        this.GoodsTitle = in.readString();
        this.GoodsMoney = in.readString();
        this.GoodsKouLing = in.readString();
        this.GoodsOriginPrice = in.readString();
        this.GoodsCouponPrice = in.readString();
        this.NewUserFirstOrderMoney = in.readString();
    }

    public static final Creator<RedPackgeDialog> CREATOR = new Creator<RedPackgeDialog>() {
        @Override
        public RedPackgeDialog createFromParcel(Parcel source) {
            return new RedPackgeDialog(source);
        }

        @Override
        public RedPackgeDialog[] newArray(int size) {
            return new RedPackgeDialog[size];
        }
    };
}
