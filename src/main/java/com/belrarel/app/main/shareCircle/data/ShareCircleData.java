/*
 * Parcelable, JSON-capable model for a share-circle feed: ShareCircleData holds a list of ItemData
 * entries, and each ItemData may carry one CommentBean. Parceling cascades downward: the outer
 * writeToParcel writes the list, each ItemData writes its strings and then its CommentBean, and
 * the matching Parcel constructors read everything back in the same order through the CREATOR
 * objects.
 */
package com.belrarel.app.main.shareCircle.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

import java.util.ArrayList;
import java.util.List;

public class ShareCircleData implements Parcelable, JsonInterface {

    public ShareCircleData() {
    }

    /**
     * One feed entry with public fields; the only constructor shown here fills them from a Parcel.
     */
    public static class ItemData implements Parcelable, JsonInterface {
        public String  Icon;
        public String  UserName;
        public String  ShareNum;
        public String  Text;
        public List<String> ImageList;
        public String  EffectMoney;
        public String   Description;
        public CommentBean  Comment;
        public String   BuyUrl;
        public String   ShareUrl;
        public String   Type;
        public String   Id;
        public String   Status;

        /**
         * Reads fields in exactly the order writeToParcel writes them, and ImageList comes last
         * here even though it is declared earlier, so adding or moving a field means changing both
         * methods together or every later value lands in the wrong field.
         */
        protected ItemData(Parcel in) {
            Icon = in.readString();
            UserName = in.readString();
            ShareNum = in.readString();
            Text = in.readString();
            EffectMoney = in.readString();
            Description = in.readString();
            // writeParcelable records the object's class, so the reader needs CommentBean's class
            // loader to recreate it; a null Comment comes back as null.
            Comment = in.readParcelable(CommentBean.class.getClassLoader());
            BuyUrl = in.readString();
            ShareUrl = in.readString();
            Type = in.readString();
            Id = in.readString();
            Status = in.readString();
            ImageList = in.createStringArrayList();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(Icon);
            dest.writeString(UserName);
            dest.writeString(ShareNum);
            dest.writeString(Text);
            dest.writeString(EffectMoney);
            dest.writeString(Description);
            dest.writeParcelable(Comment, flags);
            dest.writeString(BuyUrl);
            dest.writeString(ShareUrl);
            dest.writeString(Type);
            dest.writeString(Id);
            dest.writeString(Status);
            // Written last to match the createStringArrayList call at the end of the Parcel
            // constructor.
            dest.writeStringList(ImageList);
        }

        public static final Creator<ItemData> CREATOR = new Creator<ItemData>() {
            @Override
            public ItemData createFromParcel(Parcel in) {
                return new ItemData(in);
            }

            @Override
            public ItemData[] newArray(int size) {
                return new ItemData[size];
            }
        };
    }

    /**
     * Text of a comment attached to an ItemData; it parcels as a single string.
     */
    public static class CommentBean implements Parcelable, JsonInterface {
        private String Content;

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public CommentBean() {
        }

        protected CommentBean(Parcel in) {
            Content = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(Content);
        }

        public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
            @Override
            public CommentBean createFromParcel(Parcel in) {
                return new CommentBean(in);
            }

            @Override
            public CommentBean[] newArray(int size) {
                return new CommentBean[size];
            }
        };
    }

    /**
     * Feed entries, written with writeList and rebuilt into a fresh ArrayList by the Parcel
     * constructor.
     */
    public List<ItemData> List;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeList(List);
    }

    protected ShareCircleData (Parcel in) {
        List = new ArrayList<ItemData>();
        // readList needs ItemData's class loader because writeList stores each element as a
        // generic value tagged with its Parcelable class name.
        in.readList(List, ItemData.class.getClassLoader());
    }

    public static final Creator<ShareCircleData> CREATOR = new Creator<ShareCircleData>() {
        @Override
        public ShareCircleData createFromParcel(Parcel in) {
            return new ShareCircleData (in);
        }

        @Override
        public ShareCircleData[] newArray(int size) {
            return new ShareCircleData [size];
        }
    };
}
