/*
 * Describes one head entry as four strings and moves it across Android components as a Parcel. It
 * parcels the fields in declaration order and rebuilds them through CREATOR, while the public
 * no-argument constructor lets instances be created empty and filled field by field.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class WelfareHeadListData implements Parcelable,JsonInterface{

    public String Cover;// 图片
    public String Title;// 标题
    public String Introduce;// 简介（描述）
    public String Url;// 跳转 URL

    public WelfareHeadListData() {
    }

    /**
     * Must read Cover, Title, Introduce and Url in the same order writeToParcel writes them; each
     * may be null, since Parcel.writeString accepts null.
     */
    protected WelfareHeadListData(Parcel in) {
        Cover = in.readString();
        Title = in.readString();
        Introduce = in.readString();
        Url = in.readString();
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Cover);
        dest.writeString(Title);
        dest.writeString(Introduce);
        dest.writeString(Url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WelfareHeadListData> CREATOR = new Creator<WelfareHeadListData>() {
        @Override
        public WelfareHeadListData createFromParcel(Parcel in) {
            return new WelfareHeadListData(in);
        }

        @Override
        public WelfareHeadListData[] newArray(int size) {
            return new WelfareHeadListData[size];
        }
    };
}
