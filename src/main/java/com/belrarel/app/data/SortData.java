/*
 * Carries an entry whose identity is its SortId alone. Both equals and hashCode ignore SortName
 * and MsgCnt, so two entries with the same id but different names count as the same key in sets
 * and maps. The Parcel writer and the Parcel constructor must keep one field order.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class SortData implements Parcelable,JsonInterface
{

    public int SortId;

    public String SortName;

    public int MsgCnt;

    @Override
    public boolean equals(Object o) {

        if (this == o)
            return true;

        if (o instanceof SortData)
        {
            return ((SortData) o).SortId == SortId;
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Returning the id itself gives entries with the same SortId the same hash, which keeps
        // hashCode consistent with equals.
        return SortId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public SortData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.SortId);
        dest.writeString(this.SortName);
        dest.writeInt(this.MsgCnt);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: int, string, int.
     */
    protected SortData(Parcel in) {
        this.SortId = in.readInt();
        this.SortName = in.readString();
        this.MsgCnt = in.readInt();
    }

    public static final Creator<SortData> CREATOR = new Creator<SortData>() {
        @Override
        public SortData createFromParcel(Parcel source) {
            return new SortData(source);
        }

        @Override
        public SortData[] newArray(int size) {
            return new SortData[size];
        }
    };
}
