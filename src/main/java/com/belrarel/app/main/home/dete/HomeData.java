/*
 * Holds the home screen payload (balance, status flags, dialog texts, lists of categories, ads and
 * entries, and two nested objects) and moves it between components as a Parcel. writeToParcel and
 * the Parcel constructor must handle the fields in exactly the same order, because a Parcel is
 * read back positionally.
 */
package com.belrarel.app.main.home.dete;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrarel.app.data.AdData;
import com.belrarel.app.data.BottomGifData;
import com.belrarel.app.data.CateData;
import com.jalrera.library.json.JsonInterface;

import java.util.List;

public class HomeData implements Parcelable,JsonInterface {

    public String Balance;
    public int IsLogin;
    public int IsNew;
    public int IsFirst;
    public int IsSign;
    public int NotReadCount;
    public String AliCodeUrl;
    public String DetailUrl;
    public String DialogTip;
    public String NewUserLinkMoney;
    public String NewUserFirstOrderMoney;
    public List<GoodsDailyBurstData> GoodsDailyBurst;
    public List<OrderSetData> OrderSet;
    public List<CateData> CateSet;
    public List<AdData> ForeheadAd;
    public List<AdData> AdList;
    public List<FuncEntryData> FuncEntry;
    public String Dialog;
    public BottomGifData BottomGif;
    public QuickCutData QuickCut;

    @Override
    public int describeContents() {
        // Returns 0 because no field carries a file descriptor.
        return 0;
    }

    /**
     * Fields are written in declaration order: strings, int flags, typed lists, then two
     * parcelables. Any new field needs a write here and a read at the same position in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Balance);
        dest.writeInt(this.IsLogin);
        dest.writeInt(this.IsNew);
        dest.writeInt(this.IsFirst);
        dest.writeInt(this.IsSign);
        dest.writeInt(this.NotReadCount);
        dest.writeString(this.AliCodeUrl);
        dest.writeString(this.DetailUrl);
        dest.writeString(this.DialogTip);
        dest.writeString(this.NewUserLinkMoney);
        dest.writeString(this.NewUserFirstOrderMoney);
        // writeTypedList writes a null list as length -1, and createTypedArrayList turns that back
        // into null, so a missing list arrives as null rather than empty.
        dest.writeTypedList(this.GoodsDailyBurst);
        dest.writeTypedList(this.OrderSet);
        dest.writeTypedList(this.CateSet);
        dest.writeTypedList(this.ForeheadAd);
        dest.writeTypedList(this.AdList);
        dest.writeTypedList(this.FuncEntry);
        dest.writeString(this.Dialog);
        // writeParcelable records the class name with the object, so reading it back needs a class
        // loader, which the constructor takes from each field's class.
        dest.writeParcelable(this.BottomGif, flags);
        dest.writeParcelable(this.QuickCut, flags);
    }

    public HomeData() {
    }

    protected HomeData(Parcel in) {
        this.Balance = in.readString();
        this.IsLogin = in.readInt();
        this.IsNew = in.readInt();
        this.IsFirst = in.readInt();
        this.IsSign = in.readInt();
        this.NotReadCount = in.readInt();
        this.AliCodeUrl = in.readString();
        this.DetailUrl = in.readString();
        this.DialogTip = in.readString();
        this.NewUserLinkMoney = in.readString();
        this.NewUserFirstOrderMoney = in.readString();
        this.GoodsDailyBurst = in.createTypedArrayList(GoodsDailyBurstData.CREATOR);
        this.OrderSet = in.createTypedArrayList(OrderSetData.CREATOR);
        this.CateSet = in.createTypedArrayList(CateData.CREATOR);
        this.ForeheadAd = in.createTypedArrayList(AdData.CREATOR);
        this.AdList = in.createTypedArrayList(AdData.CREATOR);
        this.FuncEntry = in.createTypedArrayList(FuncEntryData.CREATOR);
        this.Dialog = in.readString();
        this.BottomGif = in.readParcelable(BottomGifData.class.getClassLoader());
        this.QuickCut = in.readParcelable(QuickCutData.class.getClassLoader());
    }

    /**
     * Android needs this static CREATOR to rebuild HomeData from a Parcel; newArray only allocates
     * an array of the given size with null entries.
     */
    public static final Parcelable.Creator<HomeData> CREATOR = new Parcelable.Creator<HomeData>() {
        @Override
        public HomeData createFromParcel(Parcel source) {
            return new HomeData(source);
        }

        @Override
        public HomeData[] newArray(int size) {
            return new HomeData[size];
        }
    };
}
