/*
 * Carries one message record as public fields and passes it between Android components through a
 * Parcel; writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.belrarel.app.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class MessageData implements Parcelable, JsonInterface {
    public String Id;
    public String Title;
    public String Content;
    public String CreateTime;
    public String Url;

    public int Read;

    public MessageData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the five strings and then Read, in the exact order the Parcel constructor reads
        // them back; reordering only one side would shift every value into the wrong field.
        dest.writeString(this.Id);
        dest.writeString(this.Title);
        dest.writeString(this.Content);
        dest.writeString(this.CreateTime);
        dest.writeString(this.Url);
        dest.writeInt(this.Read);
    }

    protected MessageData(Parcel in) {
        this.Id = in.readString();
        this.Title = in.readString();
        this.Content = in.readString();
        this.CreateTime = in.readString();
        this.Url = in.readString();
        this.Read = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are flattened into the parcel.
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances and
     * arrays.
     */
    public static final Parcelable.Creator<MessageData> CREATOR = new Parcelable.Creator<MessageData>() {
        @Override
        public MessageData createFromParcel(Parcel in) {
            return new MessageData(in);
        }

        @Override
        public MessageData[] newArray(int size) {
            return new MessageData[size];
        }
    };
}
