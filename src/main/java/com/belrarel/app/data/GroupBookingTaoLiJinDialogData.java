/*
 * Holds seven strings for a group-buying dialog: price, a notice text, a payment note, a time
 * label, id, type and a button URL. The names mix lower case and capitals as in the sample above.
 * Every value, id and type included, is a string. An empty public constructor allows direct
 * filling, and CREATOR restores an instance from a Parcel.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class GroupBookingTaoLiJinDialogData implements Parcelable, JsonInterface {
    public GroupBookingTaoLiJinDialogData() {

    }

    /**
     * price : 28.00
     * taoLiJing : 通过「拼团中心」，可领取您的助力红包！
     * payment : 无门槛自动打款给微信好友
     * timeHint : 助力到期时间：
     * id : 1
     * type : 1
     * BtnUrl : 2
     */


    public String price;
    public String taoLiJing;
    public String payment;
    public String timeHint;
    public String id;
    public String type;
    public String BtnUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields go out in declaration order, price first and BtnUrl last. The Parcel constructor must
     * read them in the same order, so a new field has to be added at the same position on both
     * sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.price);
        dest.writeString(this.taoLiJing);
        dest.writeString(this.payment);
        dest.writeString(this.timeHint);
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.BtnUrl);
    }

    protected GroupBookingTaoLiJinDialogData(Parcel in) {
        this.price = in.readString();
        this.taoLiJing = in.readString();
        this.payment = in.readString();
        this.timeHint = in.readString();
        this.id = in.readString();
        this.type = in.readString();
        this.BtnUrl = in.readString();
    }

    public static final Creator<GroupBookingTaoLiJinDialogData> CREATOR = new Creator<GroupBookingTaoLiJinDialogData>() {
        @Override
        public GroupBookingTaoLiJinDialogData createFromParcel(Parcel source) {
            return new GroupBookingTaoLiJinDialogData(source);
        }

        @Override
        public GroupBookingTaoLiJinDialogData[] newArray(int size) {
            return new GroupBookingTaoLiJinDialogData[size];
        }
    };
}
