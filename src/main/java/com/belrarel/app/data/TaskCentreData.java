/*
 * Bundles the data behind a task screen and carries it across a Parcel. AdList and Item188List are
 * parcelled as typed lists through their own CREATORs. TaskList and DayShareList are instead
 * turned into JSON strings with JsonUtils and parsed back. Booleans go out as single bytes. The
 * constructor must read exactly the sequence that writeToParcel writes.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrarel.app.share.ShareData;
import com.jalrera.library.json.JsonInterface;
import com.jalrera.library.json.JsonUtils;

import java.util.List;

public class TaskCentreData implements Parcelable, JsonInterface {
    public List<AdData> AdList ;
    public String Money ;
    public List<TaskListData> TaskList ;
    public List<Item188ListData> Item188List ;
    public String CheckInRuleUrl ;
    public String MoneyUrl ;
    public boolean FirstOrderDialogStatus ;
    public List<DayShareListData> DayShareList ;
    public ShareData ShareData;
    public String ShareDataTaskId;
    public String ShareBtnText ;
    public boolean IsCheckIn ;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.AdList);
        dest.writeString(this.Money);
        // TaskList goes out as a JSON string rather than a typed list, and the constructor
        // rebuilds it with JsonUtils.toList, using TaskListData as the element type.
        dest.writeString(JsonUtils.toJson(this.TaskList, List.class));
        dest.writeTypedList(this.Item188List);
        dest.writeString(this.CheckInRuleUrl);
        dest.writeString(this.MoneyUrl);
        // Booleans are written as bytes, 1 for true and 0 for false, and reading treats any
        // nonzero byte as true.
        dest.writeByte(this.FirstOrderDialogStatus ? (byte) 1 : (byte) 0);
        dest.writeString(JsonUtils.toJson(this.DayShareList, List.class));
        dest.writeString(this.ShareDataTaskId );
        dest.writeString(this.ShareBtnText);
        dest.writeByte(this.IsCheckIn ? (byte) 1 : (byte) 0);
        // ShareData is written last even though its field is declared earlier, so the constructor
        // must also read it last.
        dest.writeParcelable(this.ShareData, flags);
    }

    protected TaskCentreData(Parcel in) {
        this.AdList = in.createTypedArrayList(AdData.CREATOR);
        this.Money = in.readString();
        this.TaskList = JsonUtils.toList(in.readString(), TaskListData.class);
        this.Item188List = in.createTypedArrayList(Item188ListData.CREATOR);
        this.CheckInRuleUrl = in.readString();
        this.MoneyUrl = in.readString();
        this.FirstOrderDialogStatus = in.readByte() != 0;
        this.DayShareList = JsonUtils.toList(in.readString(), DayShareListData.class);
        this.ShareDataTaskId = in.readString();
        this.ShareBtnText = in.readString();
        this.IsCheckIn = in.readByte() != 0;
        // Passing ShareData's class loader lets readParcelable resolve the class of the stored
        // object.
        this.ShareData = in.readParcelable(com.belrarel.app.share.ShareData.class.getClassLoader());
    }

    public static final Creator<TaskCentreData> CREATOR = new Creator<TaskCentreData>() {
        @Override
        public TaskCentreData createFromParcel(Parcel source) {
            return new TaskCentreData(source);
        }

        @Override
        public TaskCentreData[] newArray(int size) {
            return new TaskCentreData[size];
        }
    };
}
