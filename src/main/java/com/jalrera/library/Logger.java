/*
 * Wraps android.util.Log under one fixed tag. Messages pass through String.valueOf, so a null
 * message logs as "null" instead of throwing.
 */
package com.jalrera.library;

import android.util.Log;

public class Logger {
    private static final String TAG = "jalrera";

    public static void log(int priority, String msg) {
        Log.println(priority, TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        log(Log.DEBUG, msg);
    }

    public static void debug(String msg) {
        log(Log.DEBUG, msg);
    }

    public static void log(Throwable e) {
        // Logs at error level, with the throwable's string as the message and its stack trace
        // attached.
        Log.e(TAG, String.valueOf(e), e);
    }
}
