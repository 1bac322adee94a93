/*
 * Holds one goods type entry, a key and a display title, in a form that can be written into a
 * Parcel, for example as an element of the typed list in Goods99Data.
 */
package com.belrarel.app.goods99.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class GoodsTypeListData implements Parcelable, JsonInterface {

    public String TypeKey;
    public String Title;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Title is written before TypeKey, and the constructor must read them in that same order,
        // or the two strings come back swapped.
        dest.writeString(this.Title);
        dest.writeString(this.TypeKey);
    }

    protected GoodsTypeListData(Parcel in) {
        this.Title = in.readString();
        this.TypeKey = in.readString();
    }

    public static final Creator<GoodsTypeListData> CREATOR = new Creator<GoodsTypeListData>() {
        @Override
        public GoodsTypeListData createFromParcel(Parcel source) {
            return new GoodsTypeListData(source);
        }

        @Override
        public GoodsTypeListData[] newArray(int size) {
            return new GoodsTypeListData[size];
        }
    };
}
