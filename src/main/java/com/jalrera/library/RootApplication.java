/*
 * Keeps itself in a static field for getInstance and initialises PreferenceStore with the package
 * name. getInstance returns null until onCreate has run.
 */
package com.jalrera.library;

import android.app.Application;

import com.jalrera.library.util.PreferenceStore;

public class RootApplication extends Application {
    private static RootApplication instance;

    public static RootApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PreferenceStore.getInstance().init(this, getPackageName());
    }
}
