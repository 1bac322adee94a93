/*
 * Holds the status, amount, text and two button label and URL pairs for a dialog and makes them
 * Parcelable, so the set can be handed between Android components and rebuilt through CREATOR.
 */
package com.belrarel.app.main.home.dete;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class H5UserDialogData implements Parcelable,JsonInterface {

    public String Status;
    public String Money;
    public String BtnUrl;
    public String BtnText;
    public String NextBtnText;
    public String NextBtnUrl;
    public String Text;

    public H5UserDialogData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Text is written third, after Money, not in declaration order; the Parcel constructor
        // reads it at the same position, and both sides must change together if fields are added
        // or reordered.
        dest.writeString(this.Status);
        dest.writeString(this.Money);
        dest.writeString(this.Text);
        dest.writeString(this.BtnUrl);
        dest.writeString(this.BtnText);
        dest.writeString(this.NextBtnText);
        dest.writeString(this.NextBtnUrl);
    }

    protected H5UserDialogData(Parcel in) {
        this.Status = in.readString();
        this.Money = in.readString();
        this.Text = in.readString();
        this.BtnUrl = in.readString();
        this.BtnText = in.readString();
        this.NextBtnText = in.readString();
        this.NextBtnUrl = in.readString();
    }

    public static final Creator<H5UserDialogData> CREATOR = new Creator<H5UserDialogData>() {
        @Override
        public H5UserDialogData createFromParcel(Parcel source) {
            return new H5UserDialogData(source);
        }

        @Override
        public H5UserDialogData[] newArray(int size) {
            return new H5UserDialogData[size];
        }
    };

    /**
     * Zero means the flattened data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
