/*
 * Keeps the app's startup configuration, such as text fields, a regex, links, cookie domains and
 * free-order dialog entries, and carries it through JSON storage and Android Parcels. The config
 * is fetched by the static update path with a network request, and the result is written as JSON
 * into PreferenceStore under the "initData" key. Later callers get it back with read. Writing a
 * new copy also triggers a cookie sync.
 */
package com.belrarel.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrarel.app.GyqApplication;
import com.belrarel.app.GyqRequest;
import com.jalrera.library.task.http.HttpResultHandler;
import com.belrarel.app.user.UserManager;
import com.belrarel.app.util.AppDataUtil;
import com.jalrera.library.json.JsonInterface;
import com.jalrera.library.json.JsonUtils;
import com.jalrera.library.task.TaskClient;
import com.jalrera.library.util.PreferenceStore;

import java.util.List;

public class InitData implements Parcelable, JsonInterface {
    /**
     * Shared client that loadInitData uses to send the config request; it is built once, with the
     * application instance, when the class loads.
     */
    private static TaskClient sTaskStarter = new TaskClient(GyqApplication.getInstance());

    /**
     * QA :
     * QQ :
     * Regex : ^[\u4E00-\u9FA5A-Za-z]+$
     * UserAgreement : http://baidu.com
     * PrivacyPolicy : http://bilibili.com
     * CookieDomain : ["ratedesc.taobao.com"]
     * FreeOrderDialog : [{"Pic":"/static/upload/image/1.png","OriginPrice":"30.00"}]
     */

    public String QA;
    public String QQ;
    public String Regex;
    public String UserAgreement;
    public String PrivacyPolicy;
    public List<String> CookieDomain;
    public List<FreeOrderDialogData> FreeOrderDialog;
    public String ExplainUrl;
    public String RulesUrl;

    /**
     * Overwrites any earlier stored copy, then calls syncCookies so cookie handling runs only
     * after the new config is in storage.
     */
    public static void write(InitData initData) {
        PreferenceStore.getInstance().putString("initData", JsonUtils.toJson(initData, InitData.class));
        AppDataUtil.syncCookies();
    }

    /**
     * Parses whatever is stored under "initData"; before any write the store hands JsonUtils its
     * null default.
     */
    public static InitData read() {
        return JsonUtils.fromJson(PreferenceStore.getInstance().getString("initData", null), InitData.class);
    }

    /**
     * Sends the config request and then asks UserManager to refresh the profile.
     */
    public static void update() {
        loadInitData();
        UserManager.refreshProfile();
    }

    private static void loadInitData() {
        GyqRequest request = new GyqRequest("Init", "conf");

        // Only onMessage stores the response; onSuccess and onFailure leave the saved copy as it
        // was.
        sTaskStarter.executeUrl(request.getUrl(), request.getParams(), new HttpResultHandler<InitData>() {
            @Override
            public void onSuccess(InitData initData) {
            }

            @Override
            public void onMessage(InitData initData, String message) {
                InitData.write(initData);
            }

            @Override
            public void onFailure(InitData result, int errorCode, int msgCode, String errorString, Throwable error) {
            }
        });
    }

    public InitData() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.QA);
        dest.writeString(this.QQ);
        dest.writeString(this.Regex);
        dest.writeString(this.UserAgreement);
        dest.writeString(this.PrivacyPolicy);
        dest.writeStringList(this.CookieDomain);
        dest.writeTypedList(this.FreeOrderDialog);
        dest.writeString(this.ExplainUrl);
        dest.writeString(this.RulesUrl);
    }

    /**
     * Mirrors writeToParcel field by field; createStringArrayList and createTypedArrayList pair
     * with writeStringList and writeTypedList.
     */
    protected InitData(Parcel in) {
        this.QA = in.readString();
        this.QQ = in.readString();
        this.Regex = in.readString();
        this.UserAgreement = in.readString();
        this.PrivacyPolicy = in.readString();
        this.CookieDomain = in.createStringArrayList();
        this.FreeOrderDialog = in.createTypedArrayList(FreeOrderDialogData.CREATOR);
        this.ExplainUrl = in.readString();
        this.RulesUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<InitData> CREATOR = new Creator<InitData>() {
        @Override
        public InitData createFromParcel(Parcel source) {
            return new InitData(source);
        }

        @Override
        public InitData[] newArray(int size) {
            return new InitData[size];
        }
    };
}
