/*
 * Models an order list as nested Parcelable objects: OrderData holds a list of ItemData, and each
 * ItemData may hold one GoodsBean. Writing walks down this nesting, and reading rebuilds it
 * through each class's CREATOR. In every class the Parcel constructor must read fields in exactly
 * the order writeToParcel writes them.
 */
package com.belrarel.app.order.data

import android.os.Parcel
import android.os.Parcelable
import com.jalrera.library.json.JsonInterface

class OrderData() : Parcelable, JsonInterface {
    var List: List<ItemData>? = null

    constructor(parcel: Parcel) : this() {
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        List = parcel.createTypedArrayList(ItemData.CREATOR)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(List)
    }

    override fun describeContents(): Int {
        return 0
    }

    class ItemData() : Parcelable, JsonInterface {
        var Goods: GoodsBean? = null
        var Status: String = ""
        var CommissionAmount: String = ""
        var PaidAt: String = ""
        var TradeOrderId: String? = ""
        var IsRebate: Boolean = false
        /**
         * Reads in write order (Goods, TradeOrderId, CommissionAmount, Status, PaidAt, IsRebate),
         * which differs from declaration order, so a new field must go at the same position in
         * both methods.
         */
        constructor(parcel: Parcel) : this() {
            // The class loader lets the parcel resolve GoodsBean; a null Goods is written and read
            // back as null.
            Goods= parcel.readParcelable(GoodsBean::class.java.classLoader)
            TradeOrderId = parcel.readString()
            CommissionAmount = parcel.readString()
            Status = parcel.readString()
            PaidAt = parcel.readString()
            // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
            IsRebate = parcel.readByte() != 0.toByte()
        }
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(Goods, flags)
            dest.writeString(TradeOrderId)
            dest.writeString(CommissionAmount)
            dest.writeString(Status)
            dest.writeString(PaidAt)
            dest.writeByte(if (IsRebate) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR gives ItemData the static CREATOR field that
         * createTypedArrayList uses.
         */
        companion object CREATOR : Parcelable.Creator<ItemData> {
            override fun createFromParcel(source: Parcel): ItemData = ItemData(source)
            override fun newArray(size: Int): Array<ItemData?> = arrayOfNulls(size)
        }
    }

    class GoodsBean() : Parcelable, JsonInterface {
        var Title: String = ""
        var Cover: String = ""
        var Type: Int = -1
        constructor(parcel: Parcel) : this() {
            Title = parcel.readString()
            Cover=parcel.readString()
            Type = parcel.readInt()
        }
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(Title)
            dest.writeString(Cover)
            dest.writeInt(Type)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<GoodsBean> {
            override fun createFromParcel(source: Parcel): GoodsBean = GoodsBean(source)
            override fun newArray(size: Int): Array<GoodsBean?> = arrayOfNulls(size)
        }
    }
    companion object CREATOR : Parcelable.Creator<OrderData> {
        override fun createFromParcel(source: Parcel): OrderData = OrderData(source)
        override fun newArray(size: Int): Array<OrderData?> = arrayOfNulls(size)
    }
}
