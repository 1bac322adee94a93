/*
 * Holds an Alipay account string and a real-name string. They round-trip through Parcels in the
 * fixed order AliPayAccount then TrueName.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class AlipayData implements Parcelable, JsonInterface {
    public String AliPayAccount;
    public String TrueName;

    public static final Creator<AlipayData> CREATOR = new Creator<AlipayData>() {
        @Override
        public AlipayData[] newArray(int size) {
            return new AlipayData[size];
        }

        @Override
        public AlipayData createFromParcel(Parcel source) {
            return new AlipayData(source);
        }
    };

    /**
     * Returning 0 declares that the flattened data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both strings are written in the same order the Parcel constructor reads them. Reordering
        // one side would swap account and name without any error.
        dest.writeString(AliPayAccount);
        dest.writeString(TrueName);
    }

    /**
     * Both fields stay null until they are assigned or mapped from JSON.
     */
    public AlipayData()
    {

    }

    protected AlipayData(Parcel in) {
        this.AliPayAccount = in.readString();
        this.TrueName = in.readString();
    }
}
