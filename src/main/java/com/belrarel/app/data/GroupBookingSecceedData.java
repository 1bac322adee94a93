/*
 * Holds the texts for a group-buying success screen: group size, image, two hints, title, URL, end
 * time with its label, group price and a formatted time limit. It can be built empty or restored
 * from a Parcel through CREATOR. writeToParcel and the Parcel constructor share a fixed order that
 * starts with Hint1 and Hint2 rather than following the declaration order.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class GroupBookingSecceedData implements Parcelable, JsonInterface {
    public GroupBookingSecceedData() {

    }

    /**
     * GroupScale : 13
     * Img :
     * Hint1 : 你还差3个，她就能拿钱了
     * Hint2 : 3张耳麦可省600元
     * Title : 花开富贵3号  无线蓝牙耳机长续航4.1运动型跑步双耳入耳式新款 无线蓝牙耳机长续航4.1运动型跑步双耳入耳式新款 无线蓝牙耳机长续航4.1运动型跑步双耳入耳式新款
     * Url : /index.php/app/hytao/tkl/detailsType/type/1/gol/goodsId/588418796370
     * Time : 2017-05-5 03:02:10
     * TimeHint : 拼团到期时间：
     * GroupPurchasePrice : 99.00
     */

    public String GroupScale;
    public String Img;
    public String Hint1;
    public String Hint2;
    public String Title;
    public String Url;
    public String Time;
    public String TimeHint;
    public String GroupPurchasePrice;

    /**
     * LimitTimeFormat is not among the nine strings written to and read from the parcel, so it is
     * null after CREATOR rebuilds an instance.
     */
    public String LimitTimeFormat;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Hint1);
        dest.writeString(this.Hint2);
        dest.writeString(this.Title);
        dest.writeString(this.Img);
        dest.writeString(this.GroupScale);
        dest.writeString(this.GroupPurchasePrice);
        dest.writeString(this.Url);
        dest.writeString(this.Time);
        dest.writeString(this.TimeHint);
    }

    /**
     * Reads Hint1, Hint2, Title, Img, GroupScale, GroupPurchasePrice, Url, Time and TimeHint in
     * that order. This sequence must match writeToParcel exactly, or values land in the wrong
     * fields.
     */
    protected GroupBookingSecceedData(Parcel in) {
        this.Hint1 = in.readString();
        this.Hint2 = in.readString();
        this.Title = in.readString();
        this.Img = in.readString();
        this.GroupScale = in.readString();
        this.GroupPurchasePrice = in.readString();
        this.Url = in.readString();
        this.Time = in.readString();
        this.TimeHint = in.readString();
    }

    public static final Creator<GroupBookingSecceedData> CREATOR = new Creator<GroupBookingSecceedData>() {
        @Override
        public GroupBookingSecceedData createFromParcel(Parcel source) {
            return new GroupBookingSecceedData(source);
        }

        @Override
        public GroupBookingSecceedData[] newArray(int size) {
            return new GroupBookingSecceedData[size];
        }
    };
}
