// Stand-in for the Shanyan (chuanglan) one-click login SDK (not served by any registry), with the names the app calls:
// getInstance(), init(InitListener), setAuthThemeConfig(ShanYanUIConfig), setActionListener(ActionListener),
// openLoginAuth(boolean, OpenLoginAuthListener, OneKeyLoginListener) opens the auth page (view.ShanYanOneKeyActivity),
// finishAuthActivity() closes it. The carrier is out of reach here: the page's login button hands back this device's
// token ({"token": TOKEN}), which the API server replacement maps to its number.
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;

public class OneKeyLoginManager {
    public static final String TOKEN = "shanyan-stub-token";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    public ShanYanUIConfig config;
    public ActionListener actionListener;
    public OneKeyLoginListener resultListener;
    public Activity authPage;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(InitListener callback) {
        callback.getInitStatus(1022, "{\"innerCode\":0,\"innerDesc\":\"init ok\"}");
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        this.config = config;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    /**
     * finishOnSuccess is ignored here, so the page stays open until finishAuthActivity; the SDK
     * can close it itself.
     */
    public void openLoginAuth(boolean finishOnSuccess, OpenLoginAuthListener openListener, OneKeyLoginListener listener) {
        resultListener = listener;
        Context c = config.customView.getContext();
        c.startActivity(new Intent(c, ShanYanOneKeyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        openListener.getOpenLoginAuthStatus(1000, "{\"innerDesc\":\"auth page opened\"}");
    }

    public void finishAuthActivity() {
        if (authPage != null) {
            authPage.finish();
            authPage = null;
        }
    }
}
