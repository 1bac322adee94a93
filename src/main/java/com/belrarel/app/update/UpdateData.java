/*
 * Carries an update-check result (a status code, a message and a URL) between Android components
 * as a Parcelable, and is marked with the JSON library interface. The Parcel constructor reads the
 * fields back in the same order writeToParcel wrote them.
 */
package com.belrarel.app.update;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class UpdateData implements Parcelable, JsonInterface {

    /**
     *  0 强制更新<br>
     *  2 最新版<br>
     *  其他 可选更新
     * */
    public int Status;
    public String Msg;
    public String Url;

    public UpdateData() {};

    /**
     * Reads the int and then the two strings in exactly the order writeToParcel writes them, so
     * any reordering would misassign fields.
     */
    protected UpdateData(Parcel in) {
        Status = in.readInt();
        Msg = in.readString();
        Url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Status);
        dest.writeString(this.Msg);
        dest.writeString(this.Url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild instances and arrays from a Parcel.
     */
    public static final Creator<UpdateData> CREATOR = new Creator<UpdateData>() {
        @Override
        public UpdateData createFromParcel(Parcel source) {
            return new UpdateData(source);
        }

        @Override
        public UpdateData[] newArray(int size) {
            return new UpdateData[size];
        }
    };
}
