/*
 * Exposes native app actions to the page shown in a WebViewFragment, with every method marked
 * @JavascriptInterface so the page can call it by name. Each call reaches the fragment, its host
 * activity or the application object: opening other apps, copying to the clipboard, sharing,
 * routing URLs, showing dialogs and reporting events. WebView runs these methods off the main
 * thread, so methods that touch views or dialogs post their work with runOnUiThread first. Some
 * calls only set flags, such as fragment.needSyncTaobaoOrder and HomeFragment.shouldRefresh, for
 * other code to read later.
 */
package com.belrarel.app.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.EventReporter;
import com.belrarel.app.data.InitData;
import com.belrarel.app.dialog.QrCodeDialogFragment;
import com.belrarel.app.dialog.StartCalendarHintDialogFragment;
import com.belrarel.app.main.home.HomeFragment;
import com.belrarel.app.share.ShareData;
import com.belrarel.app.taobao.TaobaoSdkHelper;
import com.belrarel.app.user.LoginActivity;
import com.belrarel.app.user.UserManager;
import com.belrarel.app.util.AppUtils;
import com.belrarel.app.util.QqUtil;
import com.belrarel.app.xsqg.XsqgListFragment;
import com.jalrera.library.Logger;
import com.jalrera.library.RootActivity;
import com.jalrera.library.json.JsonUtils;
import com.jalrera.library.util.PackageUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 注入给H5的js接口，方法名统一以www_miaotao_com_webview_为前缀
 */
public class MiaotaoJsBridge {
    /**
     * Every call reads the activity and context through this fragment at call time, because the
     * page can call in after the fragment has detached.
     */
    private WebViewFragment fragment;

    public MiaotaoJsBridge(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 打开手机微信，未安装时返回false
     */
    @JavascriptInterface
    public boolean www_miaotao_com_webview_app_wx() {
        Context context = fragment.getContext();
        if (context == null) {
            return false;
        }

        if (!PackageUtils.isInstalled(context, "com.tencent.mm")) {
            return false;
        }

        PackageUtils.openApp(context, "com.tencent.mm");
        return true;
    }

    /**
     * 复制内容
     *
     * @param content 要复制的内容
     */
    @JavascriptInterface
    public boolean www_miaotao_com_webview_app_copy(String content, boolean showToast) {
        AppUtils.copyToClipboard(content, GyqApplication.getInstance(), showToast);
        return true;
    }

    /**
     * 关闭当页页面
     */
    @JavascriptInterface
    public void www_miaotao_com_webview_app_close() {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 分享
     *
     * @param shareJson 分享数据的json字符串
     */
    @JavascriptInterface
    public void www_miaotao_com_webview_app_share(String shareJson) {
        // Parsing happens on the calling thread; only the share itself is posted to the UI thread.
        final ShareData shareData = JsonUtils.fromJson(shareJson, ShareData.class);
        final RootActivity activity = (RootActivity) fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity can be destroyed between posting and running, so the share is
                    // dropped in that case, as it is when the JSON gave no ShareData.
                    if (activity.isDestroyed()) {
                        return;
                    }
                    if(shareData == null){
                        return;
                    }
                    shareData.share(activity);
                }
            });
        }
    }

    /**
     * 打开QQ聊天
     */
    @JavascriptInterface
    public boolean www_miaotao_com_webview_app_qq() {
        Context context = fragment.getContext();
        if (context == null) {
            return false;
        }
        // The chat target comes from the locally stored InitData, so this returns false when that
        // data has not been saved yet or has no QQ value.
        InitData initData = InitData.read();
        if (initData == null || TextUtils.isEmpty(initData.QQ)) {
            return false;
        }
        return QqUtil.openQqChat(context, initData.QQ);
    }

    /**
     * 标记需要同步淘宝订单
     */
    @JavascriptInterface
    public void www_miaotao_com_webview_app_sync_taobao_order() {
        // Only sets a flag on the fragment; no sync starts here.
        fragment.needSyncTaobaoOrder = true;
    }

    /**
     * 返回已安装的天猫/淘宝客户端
     *
     * @return "tmall"、"taobao"、"tmall|taobao"或空字符串
     */
    @JavascriptInterface
    public String www_miaotao_com_webview_app_client() {
        // Tmall is checked first so that the combined result always reads "tmall|taobao": with
        // both installed, the first check gives "tmall" and the second sees a non-empty value and
        // replaces it.
        String clients = "";
        if (PackageUtils.isInstalled(GyqApplication.getInstance(), "com.tmall.wireless")) {
            clients = "tmall";
        }
        if (PackageUtils.isInstalled(GyqApplication.getInstance(), "com.taobao.taobao")) {
            if (clients.isEmpty()) {
                clients = "taobao";
            } else {
                clients = "tmall|taobao";
            }
        }
        return clients;
    }

    /**
     * 根据路由打开页面
     *
     * @param url url
     */
    @JavascriptInterface
    public void www_miaotao_com_webview_app_open(String url) {
        UrlRouter.open(fragment.getActivity(), url);
    }

    /**
     * 显示面对面二维码
     *
     * @param qrcodeUrl qrcodeUrl
     */
    @JavascriptInterface
    public void www_miaotao_com_webview_app_show_face2face_qrcode(String qrcodeUrl) {
        QrCodeDialogFragment.show(null, fragment, qrcodeUrl);
    }

    /**
     * 打开内置网页
     *
     * @param url        url
     * @param showNavBar 未使用
     */
    @JavascriptInterface
    public void www_miaotao_com_webview_open_with_nav(String url, boolean showNavBar) {
        // showNavBar is ignored; every page opens in BaseWebviewActivity.
        BaseWebviewActivity.start(fragment.getActivity(), url);
    }

    /**
     * 显示导航栏分享按钮
     *
     * @param shareJson 分享数据的json字符串
     */
    @JavascriptInterface
    public void www_miaotao_com_webview_show_share_btn(String shareJson) {
        // The share button exists only when the host is a BaseWebviewActivity; in other hosts the
        // call does nothing.
        if (fragment.getActivity() instanceof BaseWebviewActivity) {
            ((BaseWebviewActivity) fragment.getActivity()).enableShare(shareJson);
        }
    }

    /**
     * 上报点击事件
     *
     * @param event  event
     * @param params params json字符串，格式 {"key1"： “value1”}
     */
    @JavascriptInterface
    public void www_miaotao_com_webview_umClickUpload(String event, String params) {
        // The anonymous TypeToken subclass keeps the generic HashMap<String, String> type, so the
        // JSON object in params is parsed into a string map and not a raw map.
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        EventReporter.reportEventWithParams(event, JsonUtils.fromJson(params, type));
    }

    /**
     * 商品提醒，未登录时跳转登录
     */
    @JavascriptInterface
    public void www_miaotao_com_webview_goods_attention(final String goodsId) {
        Logger.log("www_miaotao_com_webview_goods_attention =" + goodsId);
        // A user who is not logged in gets the page's loading indicator hidden through its
        // BW.loadingAct hook and is sent to login; no reminder is set.
        if (!UserManager.isLoggedIn()) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.loadUrl("javascript:BW.loadingAct('hide')");
                    LoginActivity.start(fragment.getActivity());
                }
            });
            return;
        }
        // After a successful reminder the goods id is stored in XsqgListFragment.pendingGoodsId, a
        // hint dialog is shown and the page's successAddSub() is called. A missing calendar
        // permission only hides the page's loading indicator.
        XsqgListFragment.remindCalendar((RootActivity) fragment.getActivity(), goodsId, new XsqgListFragment.RemindCallback() {
            @Override
            public void onSuccess() {
                Logger.log("successAddSub ");
                XsqgListFragment.pendingGoodsId = goodsId;
                StartCalendarHintDialogFragment.show(null, fragment);
                fragment.loadUrl("javascript:successAddSub()");
            }

            @Override
            public void onNoPermission() {
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.loadUrl("javascript:BW.loadingAct('hide')");
                    }
                });
            }
        });
    }

    /**
     * 0元购：记录关闭页面时的提示，并标记首页需要刷新
     *
     * @param finishTip 关闭页面时的提示
     */
    @JavascriptInterface
    public void www_miaotao_com_webview_app_0yuangou(String finishTip) {
        // The tip is stored only when the host is a BaseWebviewActivity, but the home refresh flag
        // is set in every case.
        if (fragment.getActivity() instanceof BaseWebviewActivity) {
            ((BaseWebviewActivity) fragment.getActivity()).finishTip = finishTip;
        }
        HomeFragment.shouldRefresh = true;
    }

    /**
     * 在当前页面加载url
     *
     * @param url url
     */
    @JavascriptInterface
    public void www_miaotao_com_webview_app_current_page_load_url(String url) {
        fragment.loadUrl(url);
    }

    /**
     * 复制内容并打开链接
     *
     * @param content             string
     * @param activityUrl         要打开的链接
     * @param relationShipId      string
     */
    @JavascriptInterface
    public void www_miaotao_com_webview_app_copy_open(String content, String activityUrl, String relationShipId) {
        // Both overloads let pages pass the relation id or leave it out; this one passes the id
        // through.
        openTaobao(content, activityUrl, relationShipId);
    }

    /**
     * 复制内容并打开链接
     *
     * @param content             string
     * @param activityUrl         要打开的链接
     */
    @JavascriptInterface
    public void www_miaotao_com_webview_app_copy_open(String content, String activityUrl) {
        // The two-argument form calls the same helper with no relation id.
        openTaobao(content, activityUrl, "");
    }

    private void openTaobao(String content, String activityUrl, String relationShipId) {
        // The content is copied without a toast before the link is opened, so it is already on the
        // clipboard when the other app starts.
        AppUtils.copyToClipboard(content, GyqApplication.getInstance(), false);
        try {
            if (TextUtils.equals(activityUrl, "taobao://")) {
                TaobaoSdkHelper.openTaobaoUrl(activityUrl, relationShipId);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK with CLEAR_TASK starts the target in a fresh task instead of stacking
                // it on this app's screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setData(Uri.parse(activityUrl));
                fragment.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据路由打开页面
     *
     * @param url url
     */
    @JavascriptInterface
    public void www_miaotao_com_webview_app_open_vc(String url) {
        // Does the same as www_miaotao_com_webview_app_open, under a second name that pages can
        // call.
        UrlRouter.open(fragment.getActivity(), url);
    }
}
