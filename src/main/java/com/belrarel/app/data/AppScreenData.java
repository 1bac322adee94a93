/*
 * Holds one app screen record from the server, passes it between components as a Parcelable, and
 * keeps the latest copy as JSON in PreferenceStore under "AppScreenData". update() asks the
 * "Device/getAppScreen" endpoint for a record that fits the display. loadFile then downloads the
 * file at its Url, and once that file exists it stores the local path in FilePath and saves the
 * record with write(). A shared static TaskClient runs every request, so GyqApplication must
 * already exist when this class is first loaded.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.belrarel.app.GyqApplication;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.ResponseErrorHandler;
import com.jalrera.library.RootApplication;
import com.jalrera.library.json.JsonInterface;
import com.jalrera.library.json.JsonUtils;
import com.jalrera.library.json.JsonVoid;
import com.jalrera.library.task.TaskClient;
import com.jalrera.library.task.http.FileHttpHandler;
import com.jalrera.library.task.http.HttpRequest;
import com.jalrera.library.task.http.HttpTask;
import com.jalrera.library.task.http.HttpTaskStarter;
import com.jalrera.library.util.PreferenceStore;

import java.io.File;

public class AppScreenData implements Parcelable, JsonInterface {

    public String AppScreenId;
    public int Type;
    public String Url;
    public String ClickUrl;//点击跳转链接
    public String ClickReportUrl;//点击后访问的链接
    public int SleepTime;//关闭时间
    public long StartTime;//开始展示
    public long EndTime;//结束展示
    public String FilePath;

    public static final Creator<AppScreenData> CREATOR = new Creator<AppScreenData>() {
        @Override
        public AppScreenData[] newArray(int size) {
            return new AppScreenData[size];
        }

        @Override
        public AppScreenData createFromParcel(Parcel source) {
            return new AppScreenData(source);
        }
    };

    /**
     * Fields are read in exactly the order writeToParcel writes them, so adding or reordering a
     * field on one side only shifts every later value.
     */
    protected AppScreenData(Parcel in) {
        this.AppScreenId = in.readString();
        this.Type = in.readInt();
        this.Url = in.readString();
        this.ClickUrl = in.readString();
        this.ClickReportUrl = in.readString();
        this.SleepTime = in.readInt();
        this.StartTime = in.readLong();
        this.EndTime = in.readLong();
        this.FilePath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.AppScreenId);
        dest.writeInt(this.Type);
        dest.writeString(this.Url);
        dest.writeString(this.ClickUrl);
        dest.writeString(this.ClickReportUrl);
        dest.writeInt(this.SleepTime);
        dest.writeLong(this.StartTime);
        dest.writeLong(this.EndTime);
        dest.writeString(this.FilePath);
    }

    private static TaskClient sTaskStarter = new TaskClient(GyqApplication.getInstance());

    /**
     * This overwrites any record saved earlier, so only one is kept.
     */
    public static void write(AppScreenData data) {
        PreferenceStore.getInstance().putString("AppScreenData", JsonUtils.toJson(data, AppScreenData.class));
    }

    public static AppScreenData read() {
        return JsonUtils.fromJson(PreferenceStore.getInstance().getString("AppScreenData", null), AppScreenData.class);
    }

    public void clickReportUrl() {
        final HttpRequest request = new HttpRequest();
        // The request carries only ClickReportUrl, and both callbacks are empty, so the response
        // and any error are ignored.
        request.setUrl(ClickReportUrl);
        sTaskStarter.enqueueUrl(request.getUrl(), request.getParams(), new ResponseErrorHandler<JsonVoid>() {
            @Override
            public void onSuccess(JsonVoid data) {
            }

            @Override
            public void onMessage(JsonVoid data, String message) {
            }
        });
    }

    public void reportAppScreenLog(int type){
        GyqRequest request = new GyqRequest("Device", "reportAppScreenLog");
        request.getParams().put("AppScreenId", AppScreenId);
        request.getParams().put("Type", type);
        sTaskStarter.executeUrl(request.getUrl(), request.getParams(), null);
    }


    public static void update() {
        final GyqRequest request = new GyqRequest("Device", "getAppScreen");
        DisplayMetrics metrics = RootApplication.getInstance().getResources().getDisplayMetrics();
        // The size is sent as height_width in pixels, so a 1080x1920 portrait display gives
        // "1920_1080".
        request.getParams().put("ScreenSize", String.valueOf(metrics.heightPixels) + "_" + String.valueOf(metrics.widthPixels));
        sTaskStarter.enqueueUrl(request.getUrl(), request.getParams(), new ResponseErrorHandler<AppScreenData>() {
            @Override
            public void onSuccess(AppScreenData data) {
            }

            @Override
            public void onMessage(AppScreenData data, String message) {
                // Only this callback starts the download, because onSuccess and onFailure do
                // nothing, so neither of them fetches or saves a file.
                loadFile(data.Url, data);
            }

            @Override
            public void onFailure(AppScreenData appScreenData, int errorCode, int resultCode, String msg, Throwable error) {
            }
        });
    }

    // 下载开屏文件，成功后保存本地路径
    private static void loadFile(String url, final AppScreenData data){
        HttpTask httpTask = HttpTaskStarter.startFileTask(RootApplication.getInstance(), url, null, null, new FileHttpHandler() {
            @Override
            public void onMessage(File file, String message) {
                // FilePath and the saved record change only when the downloaded file is present on
                // disk.
                if (file.exists()) {
                    data.FilePath = file.getAbsolutePath();
                    write(data);
                }
            }
        });
        // The file task is built first and then run through the shared TaskClient.
        sTaskStarter.execute(httpTask);
    }



}
