/*
 * Base activity that keeps a process-wide count of started activities in onStart/onStop and gives
 * subclasses a login check that sends the user to the login screen.
 */
package com.belrarel.app;

import com.belrarel.app.user.LoginActivity;
import com.belrarel.app.user.UserManager;
import com.jalrera.library.RootActivity;

/**
 * 应用的Activity基类
 */
public class GyqActivity extends RootActivity {
    /** 已启动(可见)的界面数，0 表示在后台 */
    public static int startedCount;

    @Override
    protected void onStart() {
        super.onStart();
        startedCount++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        startedCount--;
    }

    /**
     * @return 已登录；未登录时打开登录页
     */
    public boolean isLoggedIn() {
        if (!UserManager.isLoggedIn()) {
            LoginActivity.start(this);
            return false;
        }
        return true;
    }
}
