/*
 * Opens a URL in the BaseWebviewActivity screen with the navShow flag set. The back key steps back
 * through the web view's history first and leaves the screen only when there is no earlier page.
 */
package com.belrarel.app.web;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.qianlai.miaotao.R;
import com.jalrera.library.util.ActivityLauncher;

/**
 * 充值网页：同BaseWebviewActivity，返回键先在网页内后退
 */
public class TYWebViewActivity extends BaseWebviewActivity {

    public static void start(Context context, String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("navShow", true);
        ActivityLauncher.start(context, TYWebViewActivity.class, args);
    }

    @Override
    public void onBackPressed() {
        // The web view is looked up on each press. If no view with that id exists, back simply
        // goes to the default handling.
        WebView webView = findViewById(R.id.web);
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
