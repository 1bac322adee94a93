// Stand-in for the Shanyan (chuanglan) one-click login SDK (not served by any registry), with the obfuscated names the
// app calls: a() the instance, a(d.d) init, a(e.b) auth page config, a(d.a_2) action listener, a(boolean, d.h, d.g)
// opens the auth page (view.ShanYanOneKeyActivity), b() closes it. The carrier is out of reach here: the page's
// login button hands back this device's token ({"token": TOKEN}), which the API server replacement maps to its number.
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.chuanglan.shanyan_sdk.e.b;
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity;

public class a_2 {
    public static final String TOKEN = "shanyan-stub-token";
    private static final a_2 INSTANCE = new a_2();
    public b config;
    public com.chuanglan.shanyan_sdk.d.a_2 actionListener;
    public com.chuanglan.shanyan_sdk.d.g resultListener;
    public Activity authPage;

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(com.chuanglan.shanyan_sdk.d.d callback) {
        callback.a(1022, "{\"innerCode\":0,\"innerDesc\":\"init ok\"}");
    }

    public void a(b config) {
        this.config = config;
    }

    public void a(com.chuanglan.shanyan_sdk.d.a_2 listener) {
        actionListener = listener;
    }

    public void a(boolean finishOnSuccess, com.chuanglan.shanyan_sdk.d.h openListener, com.chuanglan.shanyan_sdk.d.g listener) {
        resultListener = listener;
        Context c = config.customView.getContext();
        c.startActivity(new Intent(c, ShanYanOneKeyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        openListener.a(1000, "{\"innerDesc\":\"auth page opened\"}");
    }

    public void b() {
        if (authPage != null) {
            authPage.finish();
            authPage = null;
        }
    }
}
