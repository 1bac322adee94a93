/*
 * Groups a title with a list of VipInfoItemData entries and parcels both, writing the title first
 * and then the list, with each element flattened by its own writeToParcel.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class VipInfoItemsData implements Parcelable,JsonInterface {

    public String Title;
    public java.util.List<VipInfoItemData> Item;


    protected VipInfoItemsData(Parcel in) {
        Title = in.readString();
        // The list is rebuilt with VipInfoItemData.CREATOR; if a null list was written,
        // createTypedArrayList returns null, so Item stays null.
        Item = in.createTypedArrayList(VipInfoItemData.CREATOR);
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Title);
        dest.writeTypedList(Item);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VipInfoItemsData> CREATOR = new Creator<VipInfoItemsData>() {
        @Override
        public VipInfoItemsData createFromParcel(Parcel in) {
            return new VipInfoItemsData(in);
        }

        @Override
        public VipInfoItemsData[] newArray(int size) {
            return new VipInfoItemsData[size];
        }
    };
}
