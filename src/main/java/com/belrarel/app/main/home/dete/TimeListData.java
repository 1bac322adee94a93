/*
 * Describes one time slot with its status, label, link and goods items, and is nested inside
 * QuickCutData's list when parcelled. Its writer and reader both start with TimePoint and then
 * Status, which differs from declaration order, and both end with the GoodsList written through
 * GoodsListData's paired Parcel methods.
 */
package com.belrarel.app.main.home.dete;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

import java.util.List;

public class TimeListData implements Parcelable,JsonInterface {

    public int Status;
    public String TimePoint;
    public String Url;
    public String StatusText;
    public List<GoodsListData> GoodsList;

    protected TimeListData(Parcel in) {
        TimePoint = in.readString();
        Status = in.readInt();
        StatusText = in.readString();
        Url = in.readString();
        // Rebuilds each goods item through GoodsListData.CREATOR; a list written as null comes
        // back as null.
        GoodsList = in.createTypedArrayList(GoodsListData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(TimePoint);
        dest.writeInt(Status);
        dest.writeString(StatusText);
        dest.writeString(Url);
        dest.writeTypedList(GoodsList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimeListData> CREATOR = new Creator<TimeListData>() {
        @Override
        public TimeListData createFromParcel(Parcel in) {
            return new TimeListData(in);
        }

        @Override
        public TimeListData[] newArray(int size) {
            return new TimeListData[size];
        }
    };
}
