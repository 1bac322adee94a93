/*
 * Holds an image and a URL and passes them between Android components as a Parcel. writeToParcel
 * and the Parcel constructor, which CREATOR calls, must stay in step.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class FloatAd implements Parcelable, JsonInterface {
    public FloatAd() {

    }

    public String Image;
    public String Url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Image);
        dest.writeString(this.Url);
    }

    /**
     * Reads Image and then Url, the order writeToParcel writes them. Swapping either side would
     * put each value into the other field.
     */
    protected FloatAd(Parcel in) {

        this.Image = in.readString();
        this.Url = in.readString();
    }

    public static final Creator<FloatAd> CREATOR = new Creator<FloatAd>() {
        @Override
        public FloatAd createFromParcel(Parcel source) {
            return new FloatAd(source);
        }

        @Override
        public FloatAd[] newArray(int size) {
            return new FloatAd[size];
        }
    };
}
