/*
 * Describes a category by integer id, name, a message count and a ForbidSort int, and is
 * parcelable and JSON-mapped. Equality and hashing use only CateId. Two instances with the same id
 * but different names therefore count as equal in sets and maps, and list lookups such as contains
 * or indexOf match by id alone.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

/**
 * 类别数据结构
 */
public class CateData implements Parcelable, JsonInterface {

    /**
     * 类别id
     */
    public int CateId;
    /**
     * 类别名称
     */
    public String Name;

    public int MsgCnt;
    public int ForbidSort;

    /**
     * Sets only the id and name. MsgCnt and ForbidSort stay 0.
     */
    public CateData(int cateId, String name) {
        CateId = cateId;
        Name = name;
    }

    /**
     * Matches any CateData with the same CateId, including subclass instances, since they also
     * pass the instanceof check.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CateData)) return false;
        return ((CateData) o).CateId == CateId;
    }

    /**
     * Returning CateId keeps hashCode consistent with equals. For example, two objects with id 5
     * both hash to 5 whatever their names.
     */
    @Override
    public int hashCode() {
        return CateId;
    }

    public CateData()
    {

    }

    /**
     * The order int, string, int, int must match writeToParcel exactly. A mismatch shifts every
     * later read onto the wrong field.
     */
    protected CateData(Parcel in) {
        CateId = in.readInt();
        Name = in.readString();
        MsgCnt = in.readInt();
        ForbidSort = in.readInt();
    }

    public static final Creator<CateData> CREATOR = new Creator<CateData>() {
        @Override
        public CateData createFromParcel(Parcel in) {
            return new CateData(in);
        }

        @Override
        public CateData[] newArray(int size) {
            return new CateData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(CateId);
        dest.writeString(Name);
        dest.writeInt(MsgCnt);
        dest.writeInt(ForbidSort);
    }
}
