/*
 * Carries an image string and a URL string for one ad, is parcelable and is JSON-mapped. The
 * Parcel side writes Img then Url and reads them back in that order.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class AdData implements Parcelable, JsonInterface {
    public String Img;
    public String Url;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor. A null string is written as
        // null and read back as null.
        dest.writeString(this.Img);
        dest.writeString(this.Url);
    }

    public AdData() {
    }

    protected AdData(Parcel in) {
        this.Img = in.readString();
        this.Url = in.readString();
    }

    /**
     * Rebuilds AdData from a Parcel through the protected constructor, including elements of typed
     * lists.
     */
    public static final Creator<AdData> CREATOR = new Creator<AdData>() {
        public AdData createFromParcel(Parcel source) {
            return new AdData(source);
        }

        public AdData[] newArray(int size) {
            return new AdData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
