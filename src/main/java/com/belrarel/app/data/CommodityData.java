/*
 * Wraps a list of CommodityListData and a UserType string, and is parcelable and JSON-mapped. The
 * list is written as a typed list and rebuilt with CommodityListData.CREATOR, so each element is
 * flattened by its own writeToParcel.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

import java.util.List;

public class CommodityData implements Parcelable, JsonInterface {

    public List<CommodityListData> List;
    public String UserType;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records the size, or -1 for a null list, followed by each element.
        // UserType must follow the list, because the constructor reads it only after the whole
        // list.
        dest.writeTypedList(this.List);
        dest.writeString(this.UserType);
    }

    public CommodityData()
    {

    }

    protected CommodityData(Parcel in) {
        // createTypedArrayList returns a new ArrayList, or null when a null list was written.
        this.List = in.createTypedArrayList(CommodityListData.CREATOR);
        this.UserType = in.readString();
    }

    public static final Creator<CommodityData> CREATOR = new Creator<CommodityData>() {
        @Override
        public CommodityData[] newArray(int size) {
            return new CommodityData[size];
        }

        @Override
        public CommodityData createFromParcel(Parcel source) {
            return new CommodityData(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
