/*
 * Carries a list of poster strings and a content string between Android components as a
 * Parcelable, where writeToParcel fills a Parcel and CREATOR rebuilds the object from it through
 * the protected constructor.
 */
package com.belrarel.app.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

import java.util.List;

public class ShareActivityData implements Parcelable, JsonInterface {
    public List<String> Posters;
    public String Content;

    protected ShareActivityData(Parcel in) {
        // Reads must follow the order writeToParcel writes, list first and string second, or each
        // field would receive the other's data.
        Posters = in.createStringArrayList();
        Content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(Posters);
        dest.writeString(Content);
    }

    @Override
    public int describeContents() {
        // Zero means the contents hold no file descriptors.
        return 0;
    }

    public static final Creator<ShareActivityData> CREATOR = new Creator<ShareActivityData>() {
        @Override
        public ShareActivityData createFromParcel(Parcel in) {
            return new ShareActivityData(in);
        }

        @Override
        public ShareActivityData[] newArray(int size) {
            return new ShareActivityData[size];
        }
    };
}
