/*
 * Carries account earnings figures as strings, plus an optional banner list and bottom GIF,
 * between Android components through a Parcel. The parcel constructor must read fields in exactly
 * the order writeToParcel writes them: six strings, then the list, then the GIF. Reordering either
 * side corrupts every field after the change. The companion CREATOR is how the platform rebuilds
 * instances.
 */
package com.belrarel.app.main.my.data

import android.os.Parcel
import android.os.Parcelable

import com.belrarel.app.data.AdData
import com.belrarel.app.data.BottomGifData
import com.jalrera.library.json.JsonInterface

class MyAccountInfoData() : Parcelable, JsonInterface {

    /**
     * Amounts are kept as text and default to empty.
     */
    var IncomedAmount = ""
    var TodayEstimatedAmount = ""
    var YesterdayEstimatedAmount = "" //昨日预估
    var ThisMonthEstimatedAmount = ""
    var LastMonthEstimatedAmount = "" //上月预估
    var LastMonthIncomedAmount = ""

    var Banner: List<AdData>? = null
    var BottomGif: BottomGifData? = null

    constructor(parcel: Parcel) : this() {
        IncomedAmount = parcel.readString()
        TodayEstimatedAmount = parcel.readString()
        YesterdayEstimatedAmount = parcel.readString()
        ThisMonthEstimatedAmount = parcel.readString()
        LastMonthEstimatedAmount = parcel.readString()
        LastMonthIncomedAmount = parcel.readString()

        // A null Banner round-trips as null, since writeTypedList writes a null marker and this
        // call returns null for it.
        Banner = parcel.createTypedArrayList(AdData.CREATOR)
        // The class loader lets the class name stored by writeParcelable resolve to BottomGifData.
        BottomGif = parcel.readParcelable(BottomGifData::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(IncomedAmount)
        parcel.writeString(TodayEstimatedAmount)
        parcel.writeString(YesterdayEstimatedAmount)
        parcel.writeString(ThisMonthEstimatedAmount)
        parcel.writeString(LastMonthEstimatedAmount)
        parcel.writeString(LastMonthIncomedAmount)

        parcel.writeTypedList(Banner)
        parcel.writeParcelable(BottomGif, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MyAccountInfoData> {
        override fun createFromParcel(parcel: Parcel): MyAccountInfoData {
            return MyAccountInfoData(parcel)
        }

        override fun newArray(size: Int): Array<MyAccountInfoData?> {
            return arrayOfNulls(size)
        }
    }

}
