/*
 * Holds an image URL, a URL to open and a file path for an image dialog, and passes them through a
 * Parcel.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class ImageDialogData implements Parcelable, JsonInterface {
    public ImageDialogData() {

    }

    public String ImageUrl;
    public String OpenUrl;

    /**
     * FilePath is written and read third, so all three fields keep the same position in the
     * parcel.
     */
    public String FilePath;

    protected ImageDialogData(Parcel in) {
        ImageUrl = in.readString();
        OpenUrl = in.readString();
        FilePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ImageUrl);
        dest.writeString(OpenUrl);
        dest.writeString(FilePath);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances of this class, and arrays of them, from a Parcel.
     */
    public static final Creator<ImageDialogData> CREATOR = new Creator<ImageDialogData>() {
        @Override
        public ImageDialogData createFromParcel(Parcel in) {
            return new ImageDialogData(in);
        }

        @Override
        public ImageDialogData[] newArray(int size) {
            return new ImageDialogData[size];
        }
    };
}
