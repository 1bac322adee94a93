/*
 * Hosts a BaseWebviewFragment behind three alternative title bars. The static starters put the URL
 * and two flags into a Bundle. onCreate reads these back, wires the back, refresh and share
 * buttons on all three bars, shows the bars that match navShow, and hands the URL to the fragment.
 * Sharing stays inert until enableShare stores a JSON payload. A non-empty finishTip changes what
 * Back does and makes every resume reload the page.
 */
package com.belrarel.app.web;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.dialog.Shopping0YuanFnishDialogFragment;
import com.belrarel.app.main.MainActivity;
import com.belrarel.app.share.ShareData;
import com.belrarel.app.share.ShareListDialogFragment;
import com.jalrera.library.DataField;
import com.jalrera.library.ViewId;
import com.jalrera.library.browser.RootWebView;
import com.jalrera.library.json.JsonUtils;
import com.jalrera.library.util.ActivityLauncher;
import com.jalrera.library.util.DisplayUtils;

public class BaseWebviewActivity extends GyqActivity {
    /**
     * Both flags default to true: the plain navigation bar is shown and extra URLs are loaded by
     * the page itself.
     */
    public static void start(Context context, String url) {
        startWithNav(context, url, true);
    }

    public static void startWithNav(Context context, String url, boolean navShow) {
        startWithOptions(context, url, navShow, true);
    }

    /**
     * These keys must match the extras read in onCreate.
     */
    public static void startWithOptions(Context context, String url, boolean navShow, boolean shouldLoadExtraUrlBySelf) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("navShow", navShow);
        args.putBoolean("shouldLoadExtraUrlBySelf", shouldLoadExtraUrlBySelf);
        ActivityLauncher.start(context, BaseWebviewActivity.class, args);
    }

    @ViewId(R.id.title_bar)
    View titleBar;
    @ViewId(R.id.title_bar_back)
    View titleBarBack;
    @ViewId(R.id.title_bar_title)
    TextView titleBarTitle;
    @ViewId(R.id.title_bar_refresh)
    View titleBarRefresh;
    @ViewId(R.id.title_bar_share)
    View titleBarShare;

    @ViewId(R.id.webview_title_bar)
    View webviewTitleBar;
    @ViewId(R.id.webview_title_bar_back)
    View webviewTitleBarBack;
    @ViewId(R.id.webview_title_bar_refresh)
    View webviewTitleBarRefresh;
    @ViewId(R.id.webview_title_bar_share)
    View webviewTitleBarShare;

    @ViewId(R.id.webview_title_bar_white)
    View webviewTitleBarWhite;
    @ViewId(R.id.webview_title_bar_white_back)
    View webviewTitleBarWhiteBack;
    @ViewId(R.id.webview_title_bar_white_title)
    TextView webviewTitleBarWhiteTitle;
    @ViewId(R.id.webview_title_bar_white_refresh)
    View webviewTitleBarWhiteRefresh;
    @ViewId(R.id.webview_title_bar_white_share)
    View webviewTitleBarWhiteShare;

    @DataField
    String url;
    @DataField
    boolean navShow;
    @DataField
    boolean shouldLoadExtraUrlBySelf;

    private BaseWebviewFragment fragment;
    private String shareJson;

    public String finishTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_spare_webview);

        // The intent is read only when there is no saved state. On recreation, the fields are not
        // refilled from the intent here.
        if (savedInstanceState == null) {
            url = getIntent().getStringExtra("url");
            navShow = getIntent().getBooleanExtra("navShow", false);
            shouldLoadExtraUrlBySelf = getIntent().getBooleanExtra("shouldLoadExtraUrlBySelf", false);
        }

        // The fragment is declared in the layout, so this lookup must come after setContentView.
        // initViews and loadUrl both dereference it.
        fragment = (BaseWebviewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);

        initViews();

        loadUrl();
    }

    private void initViews() {
        final RootWebView webView = findViewById(R.id.web);

        View.OnClickListener goBackClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        titleBarBack.setOnClickListener(goBackClickListener);
        webviewTitleBarBack.setOnClickListener(goBackClickListener);
        webviewTitleBarWhiteBack.setOnClickListener(goBackClickListener);

        View.OnClickListener refreshClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.reload();
            }
        };
        titleBarRefresh.setOnClickListener(refreshClickListener);
        webviewTitleBarRefresh.setOnClickListener(refreshClickListener);
        webviewTitleBarWhiteRefresh.setOnClickListener(refreshClickListener);

        View.OnClickListener shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping share does nothing until enableShare has stored a payload.
                if (TextUtils.isEmpty(shareJson)) {
                    return;
                }
                ShareData shareData = JsonUtils.fromJson(shareJson, ShareData.class);
                // The check comes after parsing, so the dialog is never shown on a destroyed
                // activity.
                if (isDestroyed()) {
                    return;
                }
                ShareListDialogFragment.show(BaseWebviewActivity.this, null, shareData);
            }
        };
        titleBarShare.setOnClickListener(shareClickListener);
        webviewTitleBarShare.setOnClickListener(shareClickListener);
        webviewTitleBarWhiteShare.setOnClickListener(shareClickListener);

        // When navShow is true, only the plain bar is visible. When it is false, both webview bars
        // are visible and the white one fades in as the page scrolls.
        titleBar.setVisibility(navShow ? View.VISIBLE : View.GONE);
        webviewTitleBar.setVisibility(navShow ? View.GONE : View.VISIBLE);
        webviewTitleBarWhite.setVisibility(!navShow ? View.VISIBLE : View.GONE);

        if (!navShow) {
            webView.setOnScrollListener(new RootWebView.ScrollListener() {
                @Override
                public void onScrolled(int l, int t, int oldl, int oldt) {
                    updateTitleAlpha(t);
                }
            });
            // The white bar starts fully transparent, before any scroll event arrives.
            updateTitleAlpha(0);
        }
    }

    // 白色标题栏随滚动距离在 50 个单位内渐显
    private void updateTitleAlpha(int scrollY) {
        float alpha;
        // The pixel scroll offset is converted to dp, then mapped linearly over 50 dp. For
        // example, 25 dp gives alpha 0.5, and anything from 50 dp up is clamped to 1.
        int dp = DisplayUtils.px2dp(this, scrollY);
        if (dp <= 0) {
            alpha = 0.0f;
        } else {
            alpha = dp / 50f;
            if (alpha < 0) {
                alpha = 0;
            }
            if (alpha > 1) {
                alpha = 1;
            }
        }
        webviewTitleBarWhite.setAlpha(alpha);
    }

    private void loadUrl() {
        fragment.updateUrl(url, true);
    }

    /**
     * Sets the same text on both title views. The transparent webview bar has no title view.
     */
    public void setTitle(String text) {
        titleBarTitle.setText(text);
        webviewTitleBarWhiteTitle.setText(text);
    }

    /**
     * This may be called off the UI thread, since the visibility change is posted to it. The
     * payload itself is stored immediately on the calling thread.
     */
    public void enableShare(String shareJson) {
        this.shareJson = shareJson;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) {
                    return;
                }
                titleBarShare.setVisibility(View.VISIBLE);
                webviewTitleBarShare.setVisibility(View.VISIBLE);
                webviewTitleBarWhiteShare.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // If finishTip is set, Back shows that dialog instead of leaving. If this activity is the
        // task root, MainActivity is opened first so that Back does not exit the app.
        if (!TextUtils.isEmpty(finishTip)) {
            Shopping0YuanFnishDialogFragment.show(this, null, finishTip);
        } else if (isTaskRoot()) {
            MainActivity.start(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If finishTip is set, the page is reloaded on every resume.
        if (!TextUtils.isEmpty(finishTip)) {
            fragment.reload();
        }
    }

    // 使用默认配置，不受系统字体大小等设置影响
    @Override
    public Resources getResources() {
        // Every call resets the configuration to defaults, so system font scale and similar
        // settings do not affect this screen.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void refresh() {
        // Besides the base refresh, the web page is reloaded.
        super.refresh();
        fragment.reload();
    }
}
