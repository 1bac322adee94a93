/*
 * Holds a title, a description, two button labels, two URLs and a HasClose value, all as strings,
 * and carries them through an Android Parcel. HasClose is text rather than a boolean, so readers
 * must compare its string value. The reading constructor and writeToParcel keep the same order.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class ToastDialogData implements Parcelable, JsonInterface {
    public String Title ;
    public String Desc ;
    public String Btn1 ;
    public String Btn2 ;
    public String Url1 ;
    public String Url2 ;
    public String HasClose ;

    public ToastDialogData() {
    }

    /**
     * Reads Title, Desc, Btn1, Btn2, Url1, Url2, HasClose; a read order that differs from
     * writeToParcel would shift values into the wrong fields.
     */
    protected ToastDialogData(Parcel in) {
        this.Title = in.readString();
        this.Desc = in.readString();
        this.Btn1 = in.readString();
        this.Btn2 = in.readString();
        this.Url1 = in.readString();
        this.Url2 = in.readString();
        this.HasClose = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Title);
        dest.writeString(this.Desc);
        dest.writeString(this.Btn1);
        dest.writeString(this.Btn2);
        dest.writeString(this.Url1);
        dest.writeString(this.Url2);
        dest.writeString(this.HasClose);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ToastDialogData> CREATOR = new Creator<ToastDialogData>() {
        @Override
        public ToastDialogData createFromParcel(Parcel source) {
            return new ToastDialogData(source);
        }

        @Override
        public ToastDialogData[] newArray(int size) {
            return new ToastDialogData[size];
        }
    };
}
