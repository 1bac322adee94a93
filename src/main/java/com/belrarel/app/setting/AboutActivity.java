/*
 * Shows the about screen: start launches this activity through ActivityLauncher, and onCreate
 * inflates the activity_about layout once the superclass setup has run.
 */
package com.belrarel.app.setting;

import android.content.Context;
import android.os.Bundle;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqActivity;
import com.jalrera.library.util.ActivityLauncher;

/**
 * 关于页面。
 */
public class AboutActivity extends GyqActivity {

    public static void start(Context context) {
        ActivityLauncher.start(context, AboutActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
