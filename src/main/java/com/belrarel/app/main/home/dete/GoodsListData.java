/*
 * Keeps a picture, price and title for one listed goods item and flattens them into a Parcel, with
 * CREATOR rebuilding them through the protected constructor.
 */
package com.belrarel.app.main.home.dete;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class GoodsListData implements Parcelable,JsonInterface {

    public String Pic;
    public String Price;
    public String Title;

    /**
     * This is the only constructor here, so instances are made from a Parcel; it reads Pic, Price
     * and Title in exactly the order writeToParcel writes them.
     */
    protected GoodsListData(Parcel in) {
        Pic = in.readString();
        Price = in.readString();
        Title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Pic);
        dest.writeString(Price);
        dest.writeString(Title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GoodsListData> CREATOR = new Creator<GoodsListData>() {
        @Override
        public GoodsListData createFromParcel(Parcel in) {
            return new GoodsListData(in);
        }

        @Override
        public GoodsListData[] newArray(int size) {
            return new GoodsListData[size];
        }
    };
}
