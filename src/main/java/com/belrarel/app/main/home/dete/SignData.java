/*
 * Keeps a title and description pair and lets it cross Android component boundaries as a Parcel,
 * read back by CREATOR through the protected constructor.
 */
package com.belrarel.app.main.home.dete;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class SignData implements Parcelable,JsonInterface {

    public String Title;
    public String Desc;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Title must stay before Desc both here and in the Parcel constructor, because the reader
        // has no field names, only positions.
        dest.writeString(this.Title);
        dest.writeString(this.Desc);
    }

    public SignData() {
    }

    protected SignData(Parcel in) {
        this.Title = in.readString();
        this.Desc = in.readString();
    }

    public static final Parcelable.Creator<SignData> CREATOR = new Parcelable.Creator<SignData>() {
        @Override
        public SignData createFromParcel(Parcel source) {
            return new SignData(source);
        }

        @Override
        public SignData[] newArray(int size) {
            return new SignData[size];
        }
    };
}
