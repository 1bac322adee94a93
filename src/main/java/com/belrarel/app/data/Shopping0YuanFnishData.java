/*
 * Carries a title, picture, original price and button link as strings and passes them as a Parcel.
 * Only the protected Parcel constructor is declared, so Java adds no default one and new instances
 * come from CREATOR reading a Parcel.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class Shopping0YuanFnishData implements Parcelable, JsonInterface {
    public String Title;
    public String Pic;
    public String OriginPrice;
    public String BtnUrl;


    protected Shopping0YuanFnishData(Parcel in) {
        this.Title = in.readString();
        this.Pic = in.readString();
        this.OriginPrice = in.readString();
        this.BtnUrl = in.readString();
    }

    /**
     * Title, Pic, OriginPrice, BtnUrl is the order the constructor expects when reading.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Title);
        dest.writeString(this.Pic);
        dest.writeString(this.OriginPrice);
        dest.writeString(this.BtnUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Shopping0YuanFnishData> CREATOR = new Creator<Shopping0YuanFnishData>() {
        @Override
        public Shopping0YuanFnishData createFromParcel(Parcel source) {
            return new Shopping0YuanFnishData(source);
        }

        @Override
        public Shopping0YuanFnishData[] newArray(int size) {
            return new Shopping0YuanFnishData[size];
        }
    };
}
