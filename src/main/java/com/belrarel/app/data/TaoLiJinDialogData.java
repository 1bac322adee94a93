/*
 * Holds six string fields and moves them through an Android Parcel. The writeToParcel method and
 * the Parcel constructor form a pair that must keep the same field order. CREATOR is what the
 * platform calls to rebuild instances, or arrays of them, from that stream.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class TaoLiJinDialogData implements Parcelable, JsonInterface {
    public String payment ;
    public String fan ;
    public String timeHint ;
    public String id ;
    public String  type;
    public String  BtnUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: payment, fan, timeHint, id, type, BtnUrl. Changing it
        // without changing the constructor below would shift every value into the wrong field.
        dest.writeString(this.payment);
        dest.writeString(this.fan);
        dest.writeString(this.timeHint);
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.BtnUrl);
    }

    public TaoLiJinDialogData() {
    }

    protected TaoLiJinDialogData(Parcel in) {
        this.payment = in.readString();
        this.fan = in.readString();
        this.timeHint = in.readString();
        this.id = in.readString();
        this.type = in.readString();
        this.BtnUrl = in.readString();
    }

    public static final Creator<TaoLiJinDialogData> CREATOR = new Creator<TaoLiJinDialogData>() {
        @Override
        public TaoLiJinDialogData createFromParcel(Parcel source) {
            return new TaoLiJinDialogData(source);
        }

        @Override
        public TaoLiJinDialogData[] newArray(int size) {
            return new TaoLiJinDialogData[size];
        }
    };
}
