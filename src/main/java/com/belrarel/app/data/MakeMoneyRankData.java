/*
 * Holds one earnings ranking entry: nickname, money amount, an int VIP type, creation time and
 * avatar. Instances come from the public constructor or from a Parcel through CREATOR. The Parcel
 * format puts one int among four strings, which makes the read order matter.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class MakeMoneyRankData implements Parcelable, JsonInterface {
    public MakeMoneyRankData() {
        super();
    }

    /**
     * Nick :
     * Money : 7.56
     * VipType : 9
     * CreateTime : 2017-04-05 15:49
     * Avatar :
     */

    public String Nick;
    public String Money;
    public int VipType;
    public String CreateTime;
    public String Avatar;

    /**
     * VipType is read with readInt as the third value, matching writeInt in writeToParcel. Reading
     * a string there instead would misread it and every field after it.
     */
    protected MakeMoneyRankData(Parcel in) {
        Nick = in.readString();
        Money = in.readString();
        VipType = in.readInt();
        CreateTime = in.readString();
        Avatar = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Nick);
        dest.writeString(Money);
        dest.writeInt(VipType);
        dest.writeString(CreateTime);
        dest.writeString(Avatar);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MakeMoneyRankData> CREATOR = new Creator<MakeMoneyRankData>() {
        @Override
        public MakeMoneyRankData createFromParcel(Parcel in) {
            return new MakeMoneyRankData(in);
        }

        @Override
        public MakeMoneyRankData[] newArray(int size) {
            return new MakeMoneyRankData[size];
        }
    };
}
