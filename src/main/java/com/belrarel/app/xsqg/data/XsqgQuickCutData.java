/*
 * JSON model that can also travel in a Parcel. Two instances count as the same entry exactly when
 * their TimePointKey matches, and equals and hashCode both follow that key.
 */
package com.belrarel.app.xsqg.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jalrera.library.json.JsonInterface;

public class XsqgQuickCutData implements Parcelable, JsonInterface {
    public String TimePointKey;
    public String TimePoint;
    public String StatusText;
    public int Status;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other misreads every later field.
     */
    protected XsqgQuickCutData(Parcel in) {
        TimePointKey = in.readString();
        TimePoint = in.readString();
        StatusText = in.readString();
        Status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(TimePointKey);
        dest.writeString(TimePoint);
        dest.writeString(StatusText);
        dest.writeInt(Status);
    }

    @Override
    public boolean equals(Object o) {
        // Only the key is compared, and two null keys are equal. For example, entries with the
        // same key but different StatusText or Status are equal.
        return o instanceof XsqgQuickCutData && TextUtils.equals(((XsqgQuickCutData) o).TimePointKey, TimePointKey);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null key hashes to 0, and any other key uses the string's hash.
        return TimePointKey != null ? TimePointKey.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<XsqgQuickCutData> CREATOR = new Creator<XsqgQuickCutData>() {
        @Override
        public XsqgQuickCutData createFromParcel(Parcel in) {
            return new XsqgQuickCutData(in);
        }

        @Override
        public XsqgQuickCutData[] newArray(int size) {
            return new XsqgQuickCutData[size];
        }
    };
}
