/*
 * Holds one member's profile: identity, nick, avatar, rule lines, nested info rows and share data,
 * filled from JSON or passed between Android components as a Parcelable; the parcel carries
 * Identity, Nick, Avatar and Ruler.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrarel.app.share.ShareData;
import com.jalrera.library.json.JsonInterface;

import java.util.List;

public class VipData implements Parcelable,JsonInterface {

    public int Identity;
    public String Nick;
    public String Avatar;
    public List<String> Ruler;// 会员规则
    public List<List<VipInfoData>> Info;
    public ShareData ShareData;


    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order on one side
     * alone would misread every later field.
     */
    protected VipData(Parcel in) {
        Identity = in.readInt();
        Nick = in.readString();
        Avatar = in.readString();
        Ruler = in.createStringArrayList();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Identity);
        dest.writeString(Nick);
        dest.writeString(Avatar);
        dest.writeStringList(Ruler);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild instances from a parcel.
     */
    public static final Creator<VipData> CREATOR = new Creator<VipData>() {
        @Override
        public VipData createFromParcel(Parcel in) {
            return new VipData(in);
        }

        @Override
        public VipData[] newArray(int size) {
            return new VipData[size];
        }
    };
}
