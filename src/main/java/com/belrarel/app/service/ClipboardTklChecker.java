package com.belrarel.app.service;

import android.os.SystemClock;
import android.text.TextUtils;

import com.belrarel.app.GyqApplication;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.ResponseErrorHandler;
import com.belrarel.app.data.TklData;
import com.belrarel.app.dialog.RedPackDialogActivity;
import com.jalrera.library.task.TaskClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 检查剪贴板中的淘口令：口令交给服务器解析后弹红包，普通文字弹搜索
 */
public class ClipboardTklChecker {
    // 淘口令：成对符号包着的 11 位字母数字，如 ￥AbCdEfGhIjK￥、(AbCdEfGhIjK)
    private static final Pattern TKL = Pattern.compile("([￥€$¥₤¢₳₴/(（])([a-zA-Z0-9]{11})[￥€$¥₤¢₳₴/)）]");

    public static String lastClipboardText;

    public static void setClipboardContent(String text) {
        lastClipboardText = text;
    }

    /**
     * @return true, 已处理(弹出对话框或正在解析口令)
     */
    public static boolean checkClipboard(CharSequence clipboard, boolean fromTaobao) {
        String text = clipboard == null ? "" : clipboard.toString().trim();
        if (TextUtils.isEmpty(text) || TextUtils.equals(text, lastClipboardText)
                || SystemClock.uptimeMillis() < GyqApplication.launchDelayedUntil) {
            return false;
        }
        lastClipboardText = text;
        Matcher matcher = TKL.matcher(text);
        if (!matcher.find()) {
            TklData data = new TklData();
            data.TKLId = text;
            return RedPackDialogActivity.startFromTkl(GyqApplication.getInstance(), data);
        }
        GyqRequest request = new GyqRequest("Index", "checkTkl");
        request.getParams().put("Content", matcher.group());
        new TaskClient(GyqApplication.getInstance()).executeRequestWithCallback(request, new ResponseErrorHandler<TklData>() {
            @Override
            public void onMessage(TklData data, String msg) {
                if (data != null) {
                    RedPackDialogActivity.startFromTkl(GyqApplication.getInstance(), data);
                }
            }
        });
        return true;
    }
}
