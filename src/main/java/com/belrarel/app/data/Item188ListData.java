/*
 * Holds one Item188 list entry: title, image path, price and URL. All four are strings, with the
 * price kept as text like the sample value. The class has no public constructor, so Android
 * rebuilds entries from a Parcel through CREATOR, which calls the protected constructor.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class Item188ListData implements Parcelable, JsonInterface {

    /**
     * Title : 硬盘盒 2.5寸移动硬盘盒 3.5寸硬盘盒子 健盘 硬盘 笔记本
     * Image : /static/upload/image/2.jpg
     * Price : 13
     * Url : /index.php?m=Api&c=OnePlain&a=JumpItem188
     */


    public String Title;
    public String Image;
    public String Price;
    public String Url;

    /**
     * Reads Title, Image, Price and Url, the exact order writeToParcel writes them.
     */
    protected Item188ListData(Parcel in) {

        this.Title = in.readString();
        this.Image = in.readString();
        this.Price = in.readString();
        this.Url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.Title);
        dest.writeString(this.Image);
        dest.writeString(this.Price);
        dest.writeString(this.Url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Item188ListData> CREATOR = new Creator<Item188ListData>() {
        @Override
        public Item188ListData createFromParcel(Parcel source) {
            return new Item188ListData(source);
        }

        @Override
        public Item188ListData[] newArray(int size) {
            return new Item188ListData[size];
        }
    };
}
