/*
 * Holds one account entry (a title, an integer Type and an account string) that can travel through
 * Android Parcels and be mapped by the JSON library through JsonInterface. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class AccountListData implements Parcelable, JsonInterface {
    public String Title;
    public int Type;
    public String Account;

    /**
     * Android looks up this static CREATOR field to rebuild instances. It hands each Parcel to the
     * protected constructor.
     */
    public static final Creator<AccountListData> CREATOR = new Creator<AccountListData>() {
        @Override
        public AccountListData[] newArray(int size) {
            return new AccountListData[size];
        }

        @Override
        public AccountListData createFromParcel(Parcel source) {
            return new AccountListData(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is Title, Type, Account, and the Parcel constructor reads in exactly
        // this order. A new field must be added at the same position in both places.
        dest.writeString(Title);
        dest.writeInt(Type);
        dest.writeString(Account);
    }

    /**
     * Leaves every field at its default: null strings and Type 0.
     */
    public AccountListData()
    {

    }

    protected AccountListData(Parcel in) {
        this.Title = in.readString();
        this.Type = in.readInt();
        this.Account = in.readString();
    }
}
