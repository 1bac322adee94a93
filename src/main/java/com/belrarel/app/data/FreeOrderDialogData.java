/*
 * Carries a picture path and an original price, both as strings, and moves them through a Parcel.
 * CREATOR rebuilds an instance with the protected constructor, which reads the fields in the order
 * writeToParcel wrote them.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class FreeOrderDialogData implements Parcelable, JsonInterface {

    /**
     * Pic : /static/upload/image/1.png
     * OriginPrice : 30.00
     */

    public String Pic;
    public String OriginPrice;

    /**
     * Pic is read before OriginPrice because writeToParcel writes them in that order. A new field
     * must go at the same position on both sides.
     */
    protected FreeOrderDialogData(Parcel in) {
        Pic = in.readString();
        OriginPrice = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Pic);
        dest.writeString(OriginPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FreeOrderDialogData> CREATOR = new Creator<FreeOrderDialogData>() {
        @Override
        public FreeOrderDialogData createFromParcel(Parcel in) {
            return new FreeOrderDialogData(in);
        }

        @Override
        public FreeOrderDialogData[] newArray(int size) {
            return new FreeOrderDialogData[size];
        }
    };
}
