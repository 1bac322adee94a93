/*
 * Carries the text and links of a dialog: a title, a description, BtnText with Url, and NextBtn
 * with NextBtnUrl. All six strings travel through Parcels in declaration order and are mapped from
 * JSON via JsonInterface.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class DelayMoneyDialogData implements Parcelable, JsonInterface {
    public String Title;
    public String Description;
    public String BtnText;
    public String Url;
    public String NextBtn;
    public String NextBtnUrl;

    public static final Creator<DelayMoneyDialogData> CREATOR = new Creator<DelayMoneyDialogData>() {
        @Override
        public DelayMoneyDialogData[] newArray(int size) {
            return new DelayMoneyDialogData[size];
        }

        @Override
        public DelayMoneyDialogData createFromParcel(Parcel source) {
            return new DelayMoneyDialogData(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order Title, Description, BtnText, Url, NextBtn, NextBtnUrl must stay aligned
        // with the reads in the Parcel constructor. Because all six fields are strings, swapping
        // two lines would swap their values without any error.
        dest.writeString(this.Title);
        dest.writeString(this.Description);
        dest.writeString(this.BtnText);
        dest.writeString(this.Url);
        dest.writeString(this.NextBtn);
        dest.writeString(this.NextBtnUrl);
    }

    /**
     * Leaves all six strings null.
     */
    public DelayMoneyDialogData()
    {

    }

    /**
     * Reads the six strings in that same order. Null entries come back as null.
     */
    protected DelayMoneyDialogData(Parcel in) {
        this.Title = in.readString();
        this.Description = in.readString();
        this.BtnText = in.readString();
        this.Url = in.readString();
        this.NextBtn = in.readString();
        this.NextBtnUrl = in.readString();
    }
}
