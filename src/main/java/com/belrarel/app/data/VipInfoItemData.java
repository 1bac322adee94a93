/*
 * Holds one count and description pair as strings, parcelled by writing Num then Desc and restored
 * by CREATOR in that same order.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class VipInfoItemData implements Parcelable,JsonInterface {

    public String Num;// 数量
    public String Desc;// 描述


    protected VipInfoItemData(Parcel in) {
        Num = in.readString();
        Desc = in.readString();
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Num);
        dest.writeString(Desc);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Used by Parcel.createTypedArrayList in VipInfoItemsData to rebuild each list element.
     */
    public static final Creator<VipInfoItemData> CREATOR = new Creator<VipInfoItemData>() {
        @Override
        public VipInfoItemData createFromParcel(Parcel in) {
            return new VipInfoItemData(in);
        }

        @Override
        public VipInfoItemData[] newArray(int size) {
            return new VipInfoItemData[size];
        }
    };
}
