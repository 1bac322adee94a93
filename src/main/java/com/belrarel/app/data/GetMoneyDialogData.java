/*
 * Holds five strings for a money dialog: amount, hint, duration, a description whose sample
 * carries HTML font markup, and a URL. An instance can be built empty and filled field by field.
 * It can also be restored from a Parcel through CREATOR, which relies on the read order matching
 * writeToParcel.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class GetMoneyDialogData implements Parcelable, JsonInterface {

    /**
     * Money : ￥3.99
     * MoneyHint : 9.9超值大礼包赠
     * Duration : 有效期30天
     * Describe : 可用于28.00元以上商品，如果没有提示：<font color='#FF0D3A'>优惠金额无法使用</font>，优先尝试支付宝使用
     */

    public String Money;
    public String MoneyHint;
    public String Duration;
    public String Describe;

    /**
     * Url is missing from the sample above, but it is parceled, written and read last after
     * Describe.
     */
    public String Url;

    public GetMoneyDialogData() {
        super();
    }

    protected GetMoneyDialogData(Parcel in) {
        Money = in.readString();
        MoneyHint = in.readString();
        Duration = in.readString();
        Describe = in.readString();
        Url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Money);
        dest.writeString(MoneyHint);
        dest.writeString(Duration);
        dest.writeString(Describe);
        dest.writeString(Url);
    }

    @Override
    public int describeContents() {
        // Returns zero because the parcel holds only strings and no file descriptors.
        return 0;
    }

    public static final Creator<GetMoneyDialogData> CREATOR = new Creator<GetMoneyDialogData>() {
        @Override
        public GetMoneyDialogData createFromParcel(Parcel in) {
            return new GetMoneyDialogData(in);
        }

        @Override
        public GetMoneyDialogData[] newArray(int size) {
            return new GetMoneyDialogData[size];
        }
    };
}
