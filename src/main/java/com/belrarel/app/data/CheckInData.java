/*
 * Carries a check-in result with its totals, a ShareData and a list of CommodityListData items. It
 * is Parcelable so the whole result, nested objects included, can pass between Android components.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrarel.app.share.ShareData;
import com.jalrera.library.json.JsonInterface;

import java.util.List;

public class CheckInData implements Parcelable, JsonInterface {

    public boolean FreeBuyStatus;
    public String TotalMoney;
    public String Money;
    public String TotalCheckInDays;
    public ShareData ShareData;
    public String BtnMoreUrl;
    public List<CommodityListData> ItemList;

    public static final Creator<CheckInData> CREATOR = new Creator<CheckInData>() {
        @Override
        public CheckInData[] newArray(int size) {
            return new CheckInData[size];
        }

        @Override
        public CheckInData createFromParcel(Parcel source) {
            return new CheckInData(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as one byte, 1 or 0, and the constructor turns any nonzero byte back
        // into true.
        dest.writeByte(this.FreeBuyStatus ? (byte) 1 : (byte) 0);
        dest.writeString(this.TotalMoney);
        dest.writeString(this.Money);
        dest.writeString(this.TotalCheckInDays);
        dest.writeParcelable(this.ShareData, flags);
        dest.writeString(this.BtnMoreUrl);
        // The list is parceled through CommodityListData's own writer. A null list is written as a
        // null marker and read back as null.
        dest.writeTypedList(this.ItemList);
    }

    /**
     * Fields must be read in the same order writeToParcel writes them, or every later field gets
     * the wrong value. ShareData is rebuilt with its own class loader.
     */
    protected CheckInData(Parcel in) {
        this.FreeBuyStatus = in.readByte() != 0;
        this.TotalMoney = in.readString();
        this.Money = in.readString();
        this.TotalCheckInDays = in.readString();
        this.ShareData = in.readParcelable(ShareData.class.getClassLoader());
        this.BtnMoreUrl = in.readString();
        this.ItemList = in.createTypedArrayList(CommodityListData.CREATOR);
    }

}
