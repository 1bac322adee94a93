/*
 * Bundles a list of WelfareHeadListData and a list of AdData and parcels them in that order,
 * HeadList before AdList, with each element written by its own writeToParcel.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

import java.util.ArrayList;
import java.util.List;

public class WelfareData implements Parcelable,JsonInterface {

    /**
     * Starts as an empty list, so a default-constructed instance can be read or added to without a
     * null check.
     */
    public List<WelfareHeadListData> HeadList =new ArrayList<>();
    public List<AdData> AdList =new ArrayList<>();

    public WelfareData() {
    }

    protected WelfareData(Parcel in) {
        // Replaces the initial empty lists; a list written as null comes back as null here, not
        // empty.
        HeadList = in.createTypedArrayList(WelfareHeadListData.CREATOR);
        AdList = in.createTypedArrayList(AdData.CREATOR);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(HeadList);
        dest.writeTypedList(AdList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WelfareData> CREATOR = new Creator<WelfareData>() {
        @Override
        public WelfareData createFromParcel(Parcel in) {
            return new WelfareData(in);
        }

        @Override
        public WelfareData[] newArray(int size) {
            return new WelfareData[size];
        }
    };
}
