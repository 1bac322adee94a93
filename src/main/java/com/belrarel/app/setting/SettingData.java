/*
 * Holds a settings page payload (a nickname, an avatar and nested lists of ItemData entries) and
 * moves it between components as a Parcelable. The outer object and each ItemData write their
 * fields in a fixed order, and the Parcel constructors read them back in that same order. Adding
 * or reordering a field therefore means changing both sides together.
 */
package com.belrarel.app.setting;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

import java.util.ArrayList;
import java.util.List;

public class SettingData implements Parcelable, JsonInterface {

    public String Nick, Avatar;
    public List<List<ItemData>> List;

    public SettingData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(Nick);
        parcel.writeString(Avatar);
        // writeList stores each inner list as a generic List value, and each ItemData inside it
        // through its Parcelable writer.
        parcel.writeList(List);
    }

    protected SettingData(Parcel parcel) {
        Nick = parcel.readString();
        Avatar = parcel.readString();
        List = new ArrayList<>();
        // The ItemData class loader is passed so that ItemData.CREATOR can rebuild the nested
        // entries while the inner lists are read.
        parcel.readList(List, ItemData.class.getClassLoader());
    }

    /**
     * The raw Creator forwards to typed helpers; Android finds it by the CREATOR field name when
     * unparceling.
     */
    public static final Parcelable.Creator<SettingData> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return parseParcel(parcel);
        }

        public SettingData parseParcel(Parcel parcel) {
            return new SettingData(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public SettingData[] createArray(int size) {
            return new SettingData[size];
        }
    };

    public static class ItemData implements Parcelable, JsonInterface {
        public String Title, Subtitle, Url, RedDot;

        /**
         * Reads the four strings in the order writeToParcel writes them: Title, Subtitle, Url,
         * RedDot.
         */
        protected ItemData(Parcel parcel) {
            Title = parcel.readString();
            Subtitle = parcel.readString();
            Url = parcel.readString();
            RedDot = parcel.readString();
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(Title);
            parcel.writeString(Subtitle);
            parcel.writeString(Url);
            parcel.writeString(RedDot);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<ItemData> CREATOR = new Parcelable.Creator() {
            @Override
            public Object createFromParcel(Parcel parcel) {
                return parseParcel(parcel);
            }

            public ItemData parseParcel(Parcel parcel) {
                return new ItemData(parcel);
            }

            @Override
            public Object[] newArray(int size) {
                return createArray(size);
            }

            public ItemData[] createArray(int size) {
                return new ItemData[size];
            }
        };
    }
}
