/*
 * Holds an int flag HasWxFriend, a nickname and WxId, and passes them through a Parcel with the
 * int first.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class MeWxData implements Parcelable, JsonInterface {

    /**
     * HasWxFriend : 0
     * NickName :
     * WxId :
     */
    public int HasWxFriend;
    public String NickName;
    public String WxId;

    /**
     * The int comes first and the two strings follow, as writeToParcel writes them. The sample
     * shows HasWxFriend as 0, but the code puts no limit on its value.
     */
    protected MeWxData(Parcel in) {
        HasWxFriend = in.readInt();
        NickName = in.readString();
        WxId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(HasWxFriend);
        dest.writeString(NickName);
        dest.writeString(WxId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MeWxData> CREATOR = new Creator<MeWxData>() {
        @Override
        public MeWxData createFromParcel(Parcel in) {
            return new MeWxData(in);
        }

        @Override
        public MeWxData[] newArray(int size) {
            return new MeWxData[size];
        }
    };
}
