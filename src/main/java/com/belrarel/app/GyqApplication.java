/*
 * Application subclass holding process-wide static flags and values: an initialized flag set in
 * onCreate, login-related switches, a deadline for clipboard handling, and the channel name read
 * lazily from manifest meta-data.
 */
package com.belrarel.app;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.jalrera.library.RootApplication;

public class GyqApplication extends RootApplication {
    /**
     * Null until first read; after that it is cached, including the empty string.
     */
    private static String channel;

    public static boolean initialized;
    /** 闪验SDK初始化成功 */
    public static boolean shanyanInitSuccess;
    /** 一键登录开关 */
    public static boolean fastLoginEnabled = true;
    /** 跳出到淘宝后的这段时间内不处理剪贴板 */
    public static long launchDelayedUntil;

    public static GyqApplication getInstance() {
        return (GyqApplication) RootApplication.getInstance();
    }

    public static String getChannel() {
        // Reads the UMENG_CHANNEL meta-data once; a missing bundle, a missing key or a failed
        // package lookup all give "" rather than null.
        if (channel == null) {
            try {
                Bundle meta = getInstance().getPackageManager().getApplicationInfo(getInstance().getPackageName(), PackageManager.GET_META_DATA).metaData;
                channel = meta != null && meta.getString("UMENG_CHANNEL") != null ? meta.getString("UMENG_CHANNEL") : "";
            } catch (PackageManager.NameNotFoundException e) {
                channel = "";
            }
        }
        return channel;
    }

    /**
     * The deadline is measured on SystemClock.uptimeMillis, which does not advance in deep sleep.
     * Example: uptime 10000 and millis 3000 give 13000.
     */
    public static void delayNextLaunch(int millis) {
        launchDelayedUntil = SystemClock.uptimeMillis() + millis;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set only after the base onCreate has returned.
        initialized = true;
    }
}
