/*
 * Holds one group-buying strategy entry: a title and a body text whose sample separates its steps
 * with HTML br tags. It declares no public constructor, so code outside the package and its
 * subclasses gets instances through CREATOR.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class GroupBookingStrategyData implements Parcelable, JsonInterface {

    /**
     * Title : 方法一：直接发起拼团
     * Text : 步骤1：选择拼团商品购买并点击“立即发起拼团”。<br>步骤2：通过微信、朋友圈、QQ空间等对拼团商品进行信息分享，邀请好友参与拼团。<br>步骤3：待参与拼团的好友人数达到最小团购量，则拼团成功；若到达限时却未能成功，则拼团失败。<br>拼团成功后，可以在“APP”-“我的”-“拼团中心”中核收款领取淘礼金<br>
     */

    public String Title;
    public String Text;

    /**
     * Title is read before Text, the same order writeToParcel uses.
     */
    protected GroupBookingStrategyData(Parcel in) {
        Title = in.readString();
        Text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Title);
        dest.writeString(Text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupBookingStrategyData> CREATOR = new Creator<GroupBookingStrategyData>() {
        @Override
        public GroupBookingStrategyData createFromParcel(Parcel in) {
            return new GroupBookingStrategyData(in);
        }

        @Override
        public GroupBookingStrategyData[] newArray(int size) {
            return new GroupBookingStrategyData[size];
        }
    };
}
