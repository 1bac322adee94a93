/*
 * Bundles an integer identity, a nick and an avatar with a list of NoVipInfoData entries, a list
 * of strings and a nested ShareData, and moves the whole tree through one Parcel. Each nested item
 * is written with its own parcel method, so the receiving side must rebuild them in the same
 * sequence.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrarel.app.share.ShareData;
import com.jalrera.library.json.JsonInterface;

import java.util.List;

public class NoVipData implements Parcelable, JsonInterface {
    public int Identity;
    public String Nick;
    public String Avatar;
    public List<NoVipInfoData> Info;
    public List<String> Ruler;
    public ShareData ShareData;


    /**
     * This is the only declared constructor, so instances are built from a Parcel here. Info is
     * rebuilt with NoVipInfoData.CREATOR, and ShareData is read with its class loader so the right
     * type is found.
     */
    protected NoVipData(Parcel in) {
        this.Identity = in.readInt();
        this.Nick = in.readString();
        this.Avatar = in.readString();
        this.Info = in.createTypedArrayList(NoVipInfoData.CREATOR);
        this.Ruler = in.createStringArrayList();
        this.ShareData = in.readParcelable(com.belrarel.app.share.ShareData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Identity);
        dest.writeString(this.Nick);
        dest.writeString(this.Avatar);
        dest.writeTypedList(this.Info);
        dest.writeStringList(this.Ruler);
        dest.writeParcelable(this.ShareData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoVipData> CREATOR = new Creator<NoVipData>() {
        @Override
        public NoVipData createFromParcel(Parcel source) {
            return new NoVipData(source);
        }

        @Override
        public NoVipData[] newArray(int size) {
            return new NoVipData[size];
        }
    };
}
