/*
 * Holds data for a general popup: an id, a jump URL, a display type, a style, text, a button,
 * remote and local image locations, two extra strings (Rate and ExpectMoney) and an int image
 * resource. It is parcelable and JSON-mapped. Its setters return this so a caller can build one in
 * a single chained expression, for example new CommonDialogData().setImageUrl(u).setUrl(v).
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

/**
 * 弹窗数据.
 */
public class CommonDialogData implements Parcelable, JsonInterface {

    public String Id;  //ID
    public String Url; //点击跳转URL
    public String Type; //显示类型
    /**
     * Only instances built by the no-arg constructor start Style as an empty string. The Parcel
     * constructor overwrites it with whatever was written, which may be null.
     */
    public String Style = "";//弹窗样式
    public String Title;//标题
    public String Desc;//描述
    public String Btn; //按钮
    public String ImgUrl;//图片地址
    public String ImgPath;//图片本地地址
    public String Rate;
    public String ExpectMoney;
    /**
     * An int resource id that is 0 when unset. It is written last, after the eleven strings.
     */
    public int ImgResource;


    public static final Creator<CommonDialogData> CREATOR = new Creator<CommonDialogData>() {
        @Override
        public CommonDialogData[] newArray(int size) {
            return new CommonDialogData[size];
        }

        @Override
        public CommonDialogData createFromParcel(Parcel source) {
            return new CommonDialogData(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eleven strings are written, then one int, and the Parcel constructor must read the same
        // sequence. Adding a field means inserting it at the same position on both sides.
        dest.writeString(this.Id);
        dest.writeString(this.Url);
        dest.writeString(this.Type);
        dest.writeString(this.Style);
        dest.writeString(this.Title);
        dest.writeString(this.Desc);
        dest.writeString(this.Btn);
        dest.writeString(this.ImgUrl);
        dest.writeString(this.ImgPath);
        dest.writeString(this.Rate);
        dest.writeString(this.ExpectMoney);
        dest.writeInt(this.ImgResource);
    }

    public CommonDialogData() {
    }

    protected CommonDialogData(Parcel in) {
        this.Id = in.readString();
        this.Url = in.readString();
        this.Type = in.readString();
        this.Style = in.readString();
        this.Title = in.readString();
        this.Desc = in.readString();
        this.Btn = in.readString();
        this.ImgUrl = in.readString();
        this.ImgPath = in.readString();
        this.Rate = in.readString();
        this.ExpectMoney = in.readString();
        this.ImgResource = in.readInt();
    }

    /**
     * Each setter assigns one field and returns this so calls can chain. None of them checks for
     * null.
     */
    public CommonDialogData setImageUrl(String url) {
        ImgUrl = url;
        return this;
    }

    public CommonDialogData setImgPath(String imgPath) {
        ImgPath = imgPath;
        return this;
    }

    public CommonDialogData setImgResource(int resId) {
        ImgResource = resId;
        return this;
    }

    public CommonDialogData setUrl(String url) {
        Url = url;
        return this;
    }

}
