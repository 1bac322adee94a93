/*
 * Describes one welfare list entry as seven strings, including the source platform and its icon,
 * and moves it across Android components as a Parcel. The default constructor allows empty
 * creation, while the Parcel constructor and writeToParcel must handle the seven fields in one
 * shared order.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class WelfareListData implements Parcelable,JsonInterface {

    public String Cover;// 图片
    public String Title;// 标题
    public String Introduce;// 简介（描述）
    public String Origin;// 所属平台
    public String OriginIcon;// 所属平台logo
    public String StartTime;// 开始时间
    public String Url;// 跳转 URL

    public WelfareListData() {
    }

    protected WelfareListData(Parcel in) {
        Cover = in.readString();
        Title = in.readString();
        Introduce = in.readString();
        Origin = in.readString();
        OriginIcon = in.readString();
        // StartTime is kept as a string, so it is copied through the parcel unchanged, with no
        // date parsing.
        StartTime = in.readString();
        Url = in.readString();
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Cover);
        dest.writeString(Title);
        dest.writeString(Introduce);
        dest.writeString(Origin);
        dest.writeString(OriginIcon);
        dest.writeString(StartTime);
        dest.writeString(Url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild single instances or allocate arrays of them when unparcelling.
     */
    public static final Creator<WelfareListData> CREATOR = new Creator<WelfareListData>() {
        @Override
        public WelfareListData createFromParcel(Parcel in) {
            return new WelfareListData(in);
        }

        @Override
        public WelfareListData[] newArray(int size) {
            return new WelfareListData[size];
        }
    };
}
