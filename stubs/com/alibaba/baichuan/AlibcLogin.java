// Stand-in for Alibaba Baichuan's Taobao sign-in (not served by the registry): keeps the Taobao session in the app's
// preferences; showLogin signs in (the user agrees on Taobao's page, out of reach here) and answers with the Taobao
// user's openId and nick, autoLogin restores a saved session, logout ends it.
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

    public interface AlibcLoginCallback {
        void onSuccess(int code, String openId, String nick);

        void onFailure(int code, String msg);
    }

    public void showLogin(Context context, AlibcLoginCallback callback) {
        login = true;
        context.getSharedPreferences("alibc", Context.MODE_PRIVATE).edit().putBoolean("session", true).apply();
        // Succeeds at once here; Baichuan answers only after the user signs in on Taobao.
        callback.onSuccess(0, "tb-" + Integer.toHexString(context.getPackageName().hashCode()), "淘宝用户");
    }

    public boolean isLogin() {
        return login;
    }

    public void logout(Context context) {
        login = false;
        context.getSharedPreferences("alibc", Context.MODE_PRIVATE).edit().remove("session").apply();
    }
}
