/*
 * Holds a countdown string and a list of TimeListData entries and flattens both, nesting each
 * entry through TimeListData's own Parcel methods.
 */
package com.belrarel.app.main.home.dete;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

import java.util.List;

public class QuickCutData implements Parcelable, JsonInterface {

    public String CountDown;
    public List<TimeListData> TimeList;

    protected QuickCutData(Parcel in) {
        CountDown = in.readString();
        TimeList = in.createTypedArrayList(TimeListData.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CountDown);
        // writeTypedList records the size and then each item through its writeToParcel; a null
        // list writes -1, which createTypedArrayList reads back as null rather than as an empty
        // list.
        dest.writeTypedList(TimeList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuickCutData> CREATOR = new Creator<QuickCutData>() {
        @Override
        public QuickCutData createFromParcel(Parcel in) {
            return new QuickCutData(in);
        }

        @Override
        public QuickCutData[] newArray(int size) {
            return new QuickCutData[size];
        }
    };
}
