// Stand-in for the Shanyan (chuanglan) one-click login SDK: the auth page configuration and its builder, with the
// member names the app calls (setters whose meaning the app's call does not show keep their one-letter names).
// Only what the stand-in auth page shows is kept; the rest is look and feel.
package com.chuanglan.shanyan_sdk.tool;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ShanYanUIConfig {
    public String title, loginText;
    public String[] privacy = new String[4];
    public View customView, privacyAlertView;

    public static class Builder {
        private final ShanYanUIConfig config = new ShanYanUIConfig();

        /**
         * These setters drop their argument here; the SDK builder applies them to the auth page.
         */
        public Builder a(int v) { return this; }
        public Builder b(int v) { return this; }
        public Builder c(int v) { return this; }
        public Builder d(int v) { return this; }
        public Builder e(int v) { return this; }
        public Builder f(int v) { return this; }
        public Builder g(int v) { return this; }
        public Builder h(int v) { return this; }
        public Builder i(int v) { return this; }
        public Builder j(int v) { return this; }
        public Builder k(int v) { return this; }
        public Builder l(int v) { return this; }
        public Builder m(int v) { return this; }
        public Builder n(int v) { return this; }
        public Builder o(int v) { return this; }
        public Builder p(int v) { return this; }
        public Builder q(int v) { return this; }
        public Builder a(boolean v) { return this; }
        public Builder b(boolean v) { return this; }
        public Builder c(boolean v) { return this; }
        public Builder d(boolean v) { return this; }
        public Builder e(boolean v) { return this; }
        public Builder f(boolean v) { return this; }
        public Builder a(float v) { return this; }
        public Builder a(int color, int linkColor) { return this; }
        public Builder a(Drawable v) { return this; }
        public Builder setAuthBGImgPath(Drawable background) { return this; }
        public Builder setLogBtnImgPath(Drawable background) { return this; }
        public Builder setActivityTranslateAnim(String enterAnim, String exitAnim) { return this; }

        public Builder setNavText(String title) { config.title = title; return this; }
        public Builder setLogBtnText(String loginText) { config.loginText = loginText; return this; }
        public Builder setAppPrivacyOne(String name, String url) { config.privacy[0] = name; config.privacy[1] = url; return this; }
        public Builder setAppPrivacyTwo(String name, String url) { config.privacy[2] = name; config.privacy[3] = url; return this; }
        public Builder setPrivacyText(String before, String brand, String sep1, String sep2, String after) { return this; }
        /**
         * Flags and listener are ignored here; the SDK calls the listener on a tap.
         */
        public Builder addCustomView(View view, boolean a, boolean b, Object listener) { config.customView = view; return this; }
        public Builder addCustomPrivacyAlertView(View view) { config.privacyAlertView = view; return this; }
        public ShanYanUIConfig build() { return config; }
    }
}
