/*
 * Holds three amount strings, Balance, WithdrawnAmount and AuditingAmount, and flattens them into
 * an Android Parcel. writeToParcel and the Parcel constructor share the same three-step order, and
 * CREATOR connects them when the object is rebuilt.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class TiXianData implements Parcelable,JsonInterface {
    public String Balance ;
    public String WithdrawnAmount ;
    public String AuditingAmount ;

    public TiXianData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Balance);
        dest.writeString(this.WithdrawnAmount);
        dest.writeString(this.AuditingAmount);
    }

    protected TiXianData(Parcel in) {
        this.Balance = in.readString();
        this.WithdrawnAmount = in.readString();
        this.AuditingAmount = in.readString();
    }

    /**
     * Typed as Parcelable.Creator, the same type the sibling classes name as plain Creator;
     * Android looks up this static field by name.
     */
    public static final Parcelable.Creator<TiXianData> CREATOR = new Parcelable.Creator<TiXianData>() {
        @Override
        public TiXianData createFromParcel(Parcel source) {
            return new TiXianData(source);
        }

        @Override
        public TiXianData[] newArray(int size) {
            return new TiXianData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
