/*
 * Carries seven text fields for a newcomer-task dialog and flattens them into an Android Parcel so
 * the object can be passed between components. writeToParcel and the Parcel constructor form a
 * pair: values go out and come back strictly by position, so both must list the fields in the same
 * order.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrera.library.json.JsonInterface;

public class NewcomerTaskDialogData implements Parcelable ,JsonInterface{
    public String Title;
    public String TaskDesc ;
    public String TaskMoney ;
    public String TaskTitle ;
    public String Description ;
    public String BtnName ;
    public String BtnUrl ;




    /**
     * Returning 0 declares that the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Title);
        dest.writeString(this.TaskDesc);
        dest.writeString(this.TaskMoney);
        dest.writeString(this.TaskTitle);
        dest.writeString(this.Description);
        dest.writeString(this.BtnName);
        dest.writeString(this.BtnUrl);
    }

    public NewcomerTaskDialogData() {
    }

    /**
     * Reads back in writeToParcel's order; adding a field means adding it at the same position in
     * both places.
     */
    protected NewcomerTaskDialogData(Parcel in) {
        this.Title = in.readString();
        this.TaskDesc = in.readString();
        this.TaskMoney = in.readString();
        this.TaskTitle = in.readString();
        this.Description = in.readString();
        this.BtnName = in.readString();
        this.BtnUrl = in.readString();
    }

    public static final Creator<NewcomerTaskDialogData> CREATOR = new Creator<NewcomerTaskDialogData>() {
        @Override
        public NewcomerTaskDialogData createFromParcel(Parcel source) {
            return new NewcomerTaskDialogData(source);
        }

        @Override
        public NewcomerTaskDialogData[] newArray(int size) {
            return new NewcomerTaskDialogData[size];
        }
    };
}
