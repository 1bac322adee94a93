// Stand-in for the Shanyan (chuanglan) one-click login SDK: the auth page configuration and its builder, with the
// obfuscated member names the app calls. Only what the stand-in auth page shows is kept; the rest is look and feel.
package com.chuanglan.shanyan_sdk.e;

import android.graphics.drawable.Drawable;
import android.view.View;

public class b {
    public String title, loginText;
    public String[] privacy = new String[4];
    public View customView, overlayView;

    public static class a_2 {
        private final b config = new b();

        public a_2 a(int v) { return this; }
        public a_2 b(int v) { return this; }
        public a_2 c(int v) { return this; }
        public a_2 d(int v) { return this; }
        public a_2 e(int v) { return this; }
        public a_2 f(int v) { return this; }
        public a_2 g(int v) { return this; }
        public a_2 h(int v) { return this; }
        public a_2 i(int v) { return this; }
        public a_2 j(int v) { return this; }
        public a_2 k(int v) { return this; }
        public a_2 l(int v) { return this; }
        public a_2 m(int v) { return this; }
        public a_2 n(int v) { return this; }
        public a_2 o(int v) { return this; }
        public a_2 p(int v) { return this; }
        public a_2 q(int v) { return this; }
        public a_2 a(boolean v) { return this; }
        public a_2 b(boolean v) { return this; }
        public a_2 c(boolean v) { return this; }
        public a_2 d(boolean v) { return this; }
        public a_2 e(boolean v) { return this; }
        public a_2 f(boolean v) { return this; }
        public a_2 a(float v) { return this; }
        public a_2 a(int color, int linkColor) { return this; }
        public a_2 a(Drawable v) { return this; }
        public a_2 b(Drawable v) { return this; }
        public a_2 c(Drawable v) { return this; }
        public a_2 c(String inAnim, String outAnim) { return this; }

        public a_2 a(String title) { config.title = title; return this; }
        public a_2 b(String loginText) { config.loginText = loginText; return this; }
        public a_2 a(String name, String url) { config.privacy[0] = name; config.privacy[1] = url; return this; }
        public a_2 b(String name, String url) { config.privacy[2] = name; config.privacy[3] = url; return this; }
        public a_2 a(String before, String brand, String sep1, String sep2, String after) { return this; }
        public a_2 a(View view, boolean a, boolean b, Object listener) { config.customView = view; return this; }
        public a_2 a(View view) { config.overlayView = view; return this; }
        public b a() { return config; }
    }
}
