/*
 * Holds one entry of a group-buying list: status text and code, title, picture, limit time with
 * its formatted form and label, order status, a detail URL, and an action URL with its button
 * text. Every field, the status codes included, is a string. There is no public constructor;
 * CREATOR rebuilds entries from a Parcel, and the eleven fields travel in declaration order on
 * both sides.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class MyGroupBookingData implements Parcelable, JsonInterface {

    /**
     * StatusText : 我创建的
     * Status : 1
     * Title : - 基本信息 客户关系管理 金蝶kis商贸标准版8.15
     * Pic :
     * LimitTime : 2017-05-08 16:31:57
     * LimitTimeFormat : 剩余：1天
     * LimitTimeText : 拼团到期时间
     * OrderStatus : 1
     * GroupDetailUrl : /index.php/app/hytao/tkl/detailsType/type/1/gol/goodsId/584796354017
     * ActionUrl : /index.php/app/hytao/tkl/detailsType/type/1/gol/goodsId/584796354017
     * ActionBtnText : 拼团成功
     */
    public String StatusText;
    public String Status;
    public String Title;
    public String Pic;
    /**
     * The sample shows LimitTime as a timestamp and LimitTimeFormat as a remaining-time text. This
     * class stores both as given and does not derive one from the other.
     */
    public String LimitTime;
    public String LimitTimeFormat;
    public String LimitTimeText;
    public String OrderStatus;
    public String GroupDetailUrl;
    public String ActionUrl;
    public String ActionBtnText;

    /**
     * Eleven reads, StatusText first and ActionBtnText last, must match writeToParcel one to one.
     */
    protected MyGroupBookingData(Parcel in) {
        StatusText = in.readString();
        Status = in.readString();
        Title = in.readString();
        Pic = in.readString();
        LimitTime = in.readString();
        LimitTimeFormat = in.readString();
        LimitTimeText = in.readString();
        OrderStatus = in.readString();
        GroupDetailUrl = in.readString();
        ActionUrl = in.readString();
        ActionBtnText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(StatusText);
        dest.writeString(Status);
        dest.writeString(Title);
        dest.writeString(Pic);
        dest.writeString(LimitTime);
        dest.writeString(LimitTimeFormat);
        dest.writeString(LimitTimeText);
        dest.writeString(OrderStatus);
        dest.writeString(GroupDetailUrl);
        dest.writeString(ActionUrl);
        dest.writeString(ActionBtnText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MyGroupBookingData> CREATOR = new Creator<MyGroupBookingData>() {
        @Override
        public MyGroupBookingData createFromParcel(Parcel in) {
            return new MyGroupBookingData(in);
        }

        @Override
        public MyGroupBookingData[] newArray(int size) {
            return new MyGroupBookingData[size];
        }
    };
}
