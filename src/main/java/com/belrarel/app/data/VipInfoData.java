/*
 * Carries one VIP info entry as five strings, a title plus two number and description pairs, so
 * Android can pass it between components as a Parcel. writeToParcel flattens the fields and
 * CREATOR rebuilds them through the protected constructor, so both must use one shared field
 * order.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class VipInfoData implements Parcelable,JsonInterface {

    public String Title;
    public String Num1;
    public String Desc1;
    public String Num2;
    public String Desc2;


    /**
     * Reads the strings back in the exact order writeToParcel wrote them; any mismatch would shift
     * values into the wrong fields.
     */
    protected VipInfoData(Parcel in) {
        Title = in.readString();
        Num1 = in.readString();
        Desc1 = in.readString();
        Num2 = in.readString();
        Desc2 = in.readString();
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Title);
        dest.writeString(Num1);
        dest.writeString(Desc1);
        dest.writeString(Num2);
        dest.writeString(Desc2);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VipInfoData> CREATOR = new Creator<VipInfoData>() {
        @Override
        public VipInfoData createFromParcel(Parcel in) {
            return new VipInfoData(in);
        }

        @Override
        public VipInfoData[] newArray(int size) {
            return new VipInfoData[size];
        }
    };
}
