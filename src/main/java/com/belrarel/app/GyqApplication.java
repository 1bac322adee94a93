package com.belrarel.app;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.jalrera.library.RootApplication;

public class GyqApplication extends RootApplication {
    private static GyqApplication instance;
    private static String channel;

    public static boolean initialized;
    /** 闪验SDK初始化成功 */
    public static boolean shanyanInitSuccess;
    /** 一键登录：开关，以及授权页是否可用 */
    public static boolean fastLoginEnabled = true;
    public static boolean fastLoginReady;
    /** 跳出到淘宝后的这段时间内不处理剪贴板 */
    public static long launchDelayedUntil;

    public static GyqApplication getInstance() {
        return instance;
    }

    public static String getChannel() {
        if (channel == null) {
            try {
                Bundle meta = instance.getPackageManager().getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA).metaData;
                channel = meta != null && meta.getString("UMENG_CHANNEL") != null ? meta.getString("UMENG_CHANNEL") : "";
            } catch (PackageManager.NameNotFoundException e) {
                channel = "";
            }
        }
        return channel;
    }

    public static void delayNextLaunch(int millis) {
        launchDelayedUntil = SystemClock.uptimeMillis() + millis;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        com.chuanglan.shanyan_sdk.a_2.a().a(new com.chuanglan.shanyan_sdk.d.d() {
            @Override
            public void a(int code, String result) {
                fastLoginReady = code == 1022;
            }
        });
        initialized = true;
    }
}
