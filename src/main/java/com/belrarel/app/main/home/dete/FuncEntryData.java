/*
 * Holds a title, an image and a URL for one entry and lets Android pass it between components by
 * flattening the three strings into a Parcel and reading them back in the same order.
 */
package com.belrarel.app.main.home.dete;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class FuncEntryData implements JsonInterface, Parcelable {

    public String Title;
    public String Img;
    public String Url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the Parcel constructor; swapping two lines would
        // silently swap the fields on the reading side.
        dest.writeString(this.Title);
        dest.writeString(this.Img);
        dest.writeString(this.Url);
    }

    public FuncEntryData() {
    }

    protected FuncEntryData(Parcel in) {
        this.Title = in.readString();
        this.Img = in.readString();
        this.Url = in.readString();
    }

    public static final Parcelable.Creator<FuncEntryData> CREATOR = new Parcelable.Creator<FuncEntryData>() {
        @Override
        public FuncEntryData createFromParcel(Parcel source) {
            return new FuncEntryData(source);
        }

        @Override
        public FuncEntryData[] newArray(int size) {
            return new FuncEntryData[size];
        }
    };
}
