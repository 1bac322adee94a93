/*
 * Holds the content of a commodity dialog: an image, a theme, two title lines, a button label with
 * its link, and a FilePath string. All seven strings travel through Parcels in declaration order,
 * and the JSON library maps them through JsonInterface.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class CommodityDialogData implements Parcelable, JsonInterface {

    public String Image;
    public String Theme;
    public String Title;//第一行标题
    public String SecondTitle;//第二行标题
    public String BtnName;//按钮名称
    public String BtnUrl;//按钮跳转链接
    public String FilePath;


    public static final Creator<CommodityDialogData> CREATOR = new Creator<CommodityDialogData>() {
        @Override
        public CommodityDialogData[] newArray(int size) {
            return new CommodityDialogData[size];
        }

        @Override
        public CommodityDialogData createFromParcel(Parcel source) {
            return new CommodityDialogData(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The strings are written in the order Image, Theme, Title, SecondTitle, BtnName, BtnUrl,
        // FilePath. Since every field is a string, a mismatch with the constructor's order would
        // silently put values in the wrong fields.
        dest.writeString(this.Image);
        dest.writeString(this.Theme);
        dest.writeString(this.Title);
        dest.writeString(this.SecondTitle);
        dest.writeString(this.BtnName);
        dest.writeString(this.BtnUrl);
        dest.writeString(this.FilePath);
    }

    /**
     * Leaves all seven strings null.
     */
    public CommodityDialogData()
    {

    }

    /**
     * Reads the same seven-string sequence that writeToParcel writes. Any string written as null
     * comes back as null.
     */
    protected CommodityDialogData(Parcel in) {
        this.Image = in.readString();
        this.Theme = in.readString();
        this.Title = in.readString();
        this.SecondTitle = in.readString();
        this.BtnName = in.readString();
        this.BtnUrl = in.readString();
        this.FilePath = in.readString();
    }
}
