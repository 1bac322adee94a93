/*
 * Holds an image string and a URL for a bottom GIF, is parcelable and is JSON-mapped. The only
 * constructor reads from a Parcel, so instances are produced through CREATOR rather than a no-arg
 * constructor.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class BottomGifData implements Parcelable, JsonInterface {
    public String Img;
    public String Url;

    public static final Creator<BottomGifData> CREATOR = new Creator<BottomGifData>() {

        @Override
        public BottomGifData[] newArray(int size) {
            return new BottomGifData[size];
        }

        @Override
        public BottomGifData createFromParcel(Parcel source) {
            return new BottomGifData(source);
        }
    };

    /**
     * Reads Img then Url, the same order writeToParcel uses.
     */
    protected BottomGifData(Parcel in) {
        this.Img = in.readString();
        this.Url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Img);
        dest.writeString(this.Url);
    }
}
