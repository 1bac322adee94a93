// Stand-in for Alibaba Baichuan's Taobao sign-in (not served by the registry): keeps the Taobao session in the app's
// preferences; autoLogin restores a saved session, logout ends it.
package com.alibaba.baichuan;

import android.content.Context;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private boolean login;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public boolean autoLogin(Context context) {
        login = context.getSharedPreferences("alibc", Context.MODE_PRIVATE).getBoolean("session", false);
        return login;
    }

    public boolean isLogin() {
        return login;
    }

    public void logout(Context context) {
        login = false;
        context.getSharedPreferences("alibc", Context.MODE_PRIVATE).edit().remove("session").apply();
    }
}
