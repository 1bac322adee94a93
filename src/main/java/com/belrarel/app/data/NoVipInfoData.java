/*
 * Holds one entry's integer progress and four strings, and is written into a Parcel as a typed
 * list element by NoVipData. The int comes first, then the strings, and the reading constructor
 * relies on that exact sequence.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class NoVipInfoData implements Parcelable, JsonInterface {
    public int progress;
    public String title;
    public String desc;
    public String invited;
    public String valid;


    /**
     * Called through CREATOR when NoVipData rebuilds its Info list; an entry read out of position
     * would receive another field's value.
     */
    protected NoVipInfoData(Parcel in) {
        this.progress = in.readInt();
        this.title = in.readString();
        this.desc = in.readString();
        this.invited = in.readString();
        this.valid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.progress);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.invited);
        dest.writeString(this.valid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NoVipInfoData> CREATOR = new Creator<NoVipInfoData>() {
        @Override
        public NoVipInfoData createFromParcel(Parcel source) {
            return new NoVipInfoData(source);
        }

        @Override
        public NoVipInfoData[] newArray(int size) {
            return new NoVipInfoData[size];
        }
    };
}
