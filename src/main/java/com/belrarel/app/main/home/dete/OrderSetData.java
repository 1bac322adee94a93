/*
 * Pairs a name with an order string and round-trips the two through a Parcel for passing between
 * Android components.
 */
package com.belrarel.app.main.home.dete;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class OrderSetData implements JsonInterface, Parcelable {

    public String Name;
    public String Order;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name goes first and Order second; the Parcel constructor reads in that order, so a null
        // in either slot comes back as null in the same field.
        dest.writeString(this.Name);
        dest.writeString(this.Order);
    }

    public OrderSetData() {
    }

    protected OrderSetData(Parcel in) {
        this.Name = in.readString();
        this.Order = in.readString();
    }

    public static final Parcelable.Creator<OrderSetData> CREATOR = new Parcelable.Creator<OrderSetData>() {
        @Override
        public OrderSetData createFromParcel(Parcel source) {
            return new OrderSetData(source);
        }

        @Override
        public OrderSetData[] newArray(int size) {
            return new OrderSetData[size];
        }
    };
}
