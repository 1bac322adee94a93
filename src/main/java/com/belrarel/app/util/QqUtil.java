/*
 * Opens a QQ chat for a number by firing an ACTION_VIEW intent on an mqqwpa URI; any launch
 * failure shows a toast and yields false.
 */
package com.belrarel.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * QQ工具类
 */
public class QqUtil {

    /**
     * 打开QQ聊天界面
     *
     * @param context 上下文
     * @param qqChat  QQ号码
     * @return 是否成功打开
     */
    public static boolean openQqChat(Context context, String qqChat) {
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqChat;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            // Toast errors are caught and logged so the method still returns false.
            try {
                Toast.makeText(context, "未安装QQ或安装的版本不支持", Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }
}
