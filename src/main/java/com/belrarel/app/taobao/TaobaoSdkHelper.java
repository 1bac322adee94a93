/*
 * Wraps the Alibaba login calls and opens Taobao item pages or links. Both openers go through
 * open. It appends an optional query parameter, targets the Taobao app package, and falls back to
 * any app that can view the URI when Taobao can't. If nothing can handle the URI, it shows a
 * toast.
 */
package com.belrarel.app.taobao;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.baichuan.AlibcLogin;
import com.belrarel.app.GyqApplication;
import com.jalrera.library.RootActivity;
import com.qianlai.miaotao.R;

public class TaobaoSdkHelper {

    public static void autoLogin(Activity activity) {
        AlibcLogin.getInstance().autoLogin(activity);
    }

    public static void logoutWithToast(Context context) {
        // Does nothing at all, not even the toast, when no user is logged in.
        if (!AlibcLogin.getInstance().isLogin()) {
            return;
        }
        AlibcLogin.getInstance().logout(GyqApplication.getInstance());
        // Passing a null context logs out without a toast.
        if (context != null) {
            Toast.makeText(context, "已退出淘宝授权", Toast.LENGTH_SHORT).show();
        }
    }

    public static void openDetailPage(RootActivity activity, String pid, String itemId) {
        open(activity, "https://item.taobao.com/item.htm?id=" + itemId, "pid", pid);
    }

    public static void openTaobaoUrl(String url, String subPidOrRelationId) {
        // Uses the application context, which is why open adds FLAG_ACTIVITY_NEW_TASK.
        open(GyqApplication.getInstance(), url, "relationId", subPidOrRelationId);
    }

    // 有淘宝客户端时在淘宝中打开，否则交给浏览器
    private static void open(Context context, String url, String key, String value) {
        Uri uri = Uri.parse(url);
        if (!TextUtils.isEmpty(value)) {
            // appendQueryParameter encodes the value and adds it after any query the URL already
            // has.
            uri = uri.buildUpon().appendQueryParameter(key, value).build();
        }
        // NEW_TASK is required when starting an activity from a non-Activity context such as the
        // application.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.taobao.taobao");
        // Falls back to an implicit intent when no activity in the Taobao package resolves this
        // URI.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setPackage(null);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.toast_no_app, Toast.LENGTH_SHORT).show();
        }
    }
}
