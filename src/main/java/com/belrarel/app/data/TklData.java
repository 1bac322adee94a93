/*
 * Holds a record whose identity is the pair TKLId and UserId. The equals method compares only
 * those two values with TextUtils.equals, which treats two nulls as equal, and hashCode combines
 * the same two, so isTKL and TKL never affect equality. Fields travel through a Parcel in the
 * order TKLId, UserId, isTKL, TKL.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jalrera.library.json.JsonInterface;
import com.jalrera.library.util.Utility;

public class TklData implements Parcelable, JsonInterface
{
    public String TKLId;

    public String UserId;

    public boolean isTKL;

    public String TKL;

    @Override
    public boolean equals(Object o) {

        if (o == this)
            return true;

        if (!(o instanceof TklData))
            return false;

        TklData other = (TklData) o;

        if(!TextUtils.equals(other.TKLId, TKLId) || !TextUtils.equals(other.UserId, UserId))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // XOR of the two hashes keeps hashCode consistent with equals. Because XOR is symmetric,
        // swapping the two values produces the same hash.
        return Utility.hashCodeOf(TKLId) ^ Utility.hashCodeOf(UserId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.TKLId);
        dest.writeString(this.UserId);
        dest.writeByte(this.isTKL ? (byte) 1 : (byte) 0);
        dest.writeString(this.TKL);
    }

    public TklData() {
    }

    protected TklData(Parcel in) {
        this.TKLId = in.readString();
        this.UserId = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 byte written in writeToParcel.
        this.isTKL = in.readByte() != 0;
        this.TKL = in.readString();
    }

    public static final Creator<TklData> CREATOR = new Creator<TklData>() {
        @Override
        public TklData createFromParcel(Parcel source) {
            return new TklData(source);
        }

        @Override
        public TklData[] newArray(int size) {
            return new TklData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
