/*
 * Hosts a RootWebView with JavaScript and DOM storage on. It accepts cookies, syncs the app's
 * cookies and exposes MiaotaoJsBridge under JS_PREFIX before the stored url is loaded. Link clicks
 * go to UrlRouter only when a subclass enables allowNativeRouting, and page titles go to the
 * updateTitle hook. updateUrl, loadUrl and reload all tolerate a missing web view, and loadUrl can
 * be called from bridge threads. needSyncTaobaoOrder, set by the page, makes the next onResume
 * reload once.
 */
package com.belrarel.app.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqFragment;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.util.AppDataUtil;
import com.jalrera.library.DataField;
import com.jalrera.library.browser.RootWebView;

/**
 * 网页容器：RootWebView、Cookie、注入MiaotaoJsBridge
 */
public class WebViewFragment extends GyqFragment {

    /** js接口名，也是MiaotaoJsBridge方法名的前缀 */
    public static final String JS_PREFIX = "www_miaotao_com_webview";

    /** H5通知需要同步淘宝订单，回到页面时同步后刷新 */
    public boolean needSyncTaobaoOrder;

    /**
     * The page to load when the view is created. updateUrl can change it before the view exists,
     * and onViewCreated then loads the new address.
     */
    @DataField
    String url;

    protected RootWebView webView;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.web);
        WebSettings settings = webView.getSettings();
        // JavaScript must be enabled for the page to reach MiaotaoJsBridge.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        // Cookies are accepted and synced before the first load, so the initial request carries
        // them.
        AppDataUtil.syncCookies();
        webView.addJavascriptInterface(new MiaotaoJsBridge(this), JS_PREFIX);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself. A link is taken over only
                // when routing is enabled and UrlRouter reports that it handled the URL.
                return allowNativeRouting() && UrlRouter.openUrl(getActivity(), url, false);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                updateTitle(title, false);
            }
        });
        // Nothing is loaded while url is empty; updateUrl can supply one later.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so one notification from the page leads to exactly
        // one reload.
        if (needSyncTaobaoOrder) {
            needSyncTaobaoOrder = false;
            reload(); // back from Taobao: the page shows the orders again
        }
    }

    /** 页面标题变化 */
    protected void updateTitle(String title, boolean refresh) {
    }

    /** 为true时页面内的链接先交给UrlRouter */
    protected boolean allowNativeRouting() {
        return false;
    }

    public void updateUrl(String url, boolean load) {
        this.url = url;
        // With load set to false, or before the view exists, only the stored url changes.
        if (load && webView != null) {
            loadUrl(url);
        }
    }

    /** 可在任意线程调用（js接口回调） */
    public void loadUrl(final String url) {
        if (webView == null) {
            return;
        }
        // post runs the load on the WebView's UI thread, since bridge callbacks arrive on another
        // thread. The second null check covers a view destroyed before the runnable runs.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) webView.loadUrl(url);
            }
        });
    }

    @Override
    public void reload() {
        super.reload();
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After destroy, the field is nulled so that later loadUrl, reload and pending posted
        // loads skip the view.
        webView.destroy();
        webView = null;
    }
}
