/*
 * Pairs a label with a value string and passes the two through a Parcel. The sample value is a
 * currency amount kept as text.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class MoneyData implements Parcelable, JsonInterface {

    /**
     * Label : 新用户注册送
     * Value : ￥3.99
     */

    public String Label;
    public String Value;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Label);
        dest.writeString(this.Value);
    }

    /**
     * Empty constructor for filling the fields directly. writeToParcel sits above it, and its
     * Label-then-Value order matches the Parcel constructor below.
     */
    public MoneyData() {
    }

    protected MoneyData(Parcel in) {
        this.Label = in.readString();
        this.Value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MoneyData> CREATOR = new Creator<MoneyData>() {
        @Override
        public MoneyData createFromParcel(Parcel source) {
            return new MoneyData(source);
        }

        @Override
        public MoneyData[] newArray(int size) {
            return new MoneyData[size];
        }
    };
}
