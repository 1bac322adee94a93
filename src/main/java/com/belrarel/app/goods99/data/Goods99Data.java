/*
 * Holds two lists, goods type entries and categories, and lets them travel between Android
 * components inside a Parcel. writeToParcel and the Parcel constructor must keep one field order,
 * and CREATOR is what the platform calls to rebuild an instance.
 */
package com.belrarel.app.goods99.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrarel.app.data.CateData;
import com.jalrera.library.json.JsonInterface;

import java.util.List;

public class Goods99Data implements Parcelable, JsonInterface {

    public List<GoodsTypeListData> GoodsTypeList;
    public List<CateData> CateSet;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the constructor. A null list is written as a marker and
        // read back as null, not as an empty list.
        dest.writeTypedList(this.GoodsTypeList);
        dest.writeTypedList(this.CateSet);
    }

    protected Goods99Data(Parcel in) {
        this.GoodsTypeList = in.createTypedArrayList(GoodsTypeListData.CREATOR);
        this.CateSet = in.createTypedArrayList(CateData.CREATOR);
    }

    public static final Creator<Goods99Data> CREATOR = new Creator<Goods99Data>() {
        @Override
        public Goods99Data createFromParcel(Parcel source) {
            return new Goods99Data(source);
        }

        @Override
        public Goods99Data[] newArray(int size) {
            return new Goods99Data[size];
        }
    };
}
