/*
 * Inspects clipboard text and hands it to the red-pack dialog unless it was already seen. A
 * password framed by a pair of matching symbols is extracted from the text; otherwise the whole
 * text is used. The static lastClipboardText is shared with setClipboardContent and suppresses
 * repeats.
 */
package com.belrarel.app.service;

import android.os.SystemClock;
import android.text.TextUtils;

import com.belrarel.app.GyqApplication;
import com.belrarel.app.data.TklData;
import com.belrarel.app.dialog.RedPackDialogActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 检查剪贴板：淘口令交给红包页向服务器解析，普通文字弹搜索
 */
public class ClipboardTklChecker {
    // 淘口令：成对符号包着的字母数字，如 ￥AbCdEfGhIjK￥
    private static final Pattern TKL = Pattern.compile("([￥€$¥₤¢₳₴/])[a-zA-Z0-9]{6,12}\\1");

    /**
     * Compared against both the full text and the extracted password, so the same clipboard
     * content leads to the dialog only once.
     */
    public static String lastClipboardText;

    public static void setClipboardContent(String text) {
        lastClipboardText = text;
    }

    /**
     * @return true, 已弹出对话框
     */
    public static boolean checkClipboard(CharSequence clipboard, boolean fromTaobao) {
        String text = clipboard == null ? "" : clipboard.toString().trim();
        Matcher matcher = TKL.matcher(text);
        TklData data = new TklData();
        // find() takes the first match anywhere in the text. For example, "buy ￥AbCdEfGhIjK￥ now"
        // has 11 letters between two identical symbols, within the 6 to 12 range, so it gives the
        // TKLId "￥AbCdEfGhIjK￥". Text with no match becomes the TKLId as it is.
        data.isTKL = matcher.find();
        data.TKLId = data.isTKL ? matcher.group() : text;
        // the red-pack page keeps the password itself as the last text seen, the app's own copies their whole text
        if (TextUtils.isEmpty(text) || TextUtils.equals(data.TKLId, lastClipboardText) || TextUtils.equals(text, lastClipboardText)
                || SystemClock.uptimeMillis() < GyqApplication.launchDelayedUntil) {
            // Also returns false while uptime is still before GyqApplication.launchDelayedUntil.
            return false;
        }
        // Recorded before the dialog is started, so a later check with the same content returns
        // false even if the dialog did not open.
        lastClipboardText = data.TKLId;
        return RedPackDialogActivity.startFromTkl(GyqApplication.getInstance(), data);
    }
}
