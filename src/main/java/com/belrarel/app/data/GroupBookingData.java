/*
 * Describes one group-buying offer: picture, title, group size, sales count, group price and URL.
 * All of these are strings, the numeric ones included, as in the sample above. The public empty
 * constructor allows direct filling, and CREATOR restores an instance through the protected Parcel
 * constructor.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class GroupBookingData implements Parcelable, JsonInterface {
    /**
     * Leaves every field null until it is assigned.
     */
    public GroupBookingData() {

    }

    /**
     * Pic : /static/upload/image/1.png
     * Title : 填充式财务过渡轻浮
     * GroupScale : 2
     * SalesNum : 132
     * GroupPurchasePrice : 148.00
     * Url : /index.php?m=Api&c=Group&a=details
     */


    public String Pic;
    public String Title;
    public String GroupScale;
    public String SalesNum;
    public String GroupPurchasePrice;
    public String Url;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the six fields in declaration order, from Pic to Url. The Parcel constructor reads
     * them back in exactly this order, so a change on one side needs the same change on the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Pic);
        dest.writeString(this.Title);
        dest.writeString(this.GroupScale);
        dest.writeString(this.SalesNum);
        dest.writeString(this.GroupPurchasePrice);
        dest.writeString(this.Url);
    }

    protected GroupBookingData(Parcel in) {
        this.Pic = in.readString();
        this.Title = in.readString();
        this.GroupScale = in.readString();
        this.SalesNum = in.readString();
        this.GroupPurchasePrice = in.readString();
        this.Url = in.readString();
    }

    public static final Creator<GroupBookingData> CREATOR = new Creator<GroupBookingData>() {
        @Override
        public GroupBookingData createFromParcel(Parcel source) {
            return new GroupBookingData(source);
        }

        @Override
        public GroupBookingData[] newArray(int size) {
            return new GroupBookingData[size];
        }
    };
}
