/*
 * Sets a UserId cookie for the current user on each cookie domain listed in the stored init data,
 * persisting after every write. It can also wipe all WebView cookies.
 */
package com.belrarel.app.util;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.belrarel.app.data.InitData;
import com.belrarel.app.user.User;
import com.belrarel.app.user.UserManager;
import com.jalrera.library.util.CollectionUtils;

public class AppDataUtil {

    public static void syncCookies() {
        final InitData initData = InitData.read();
        if (initData == null) {
            return;
        }
        if (CollectionUtils.isEmpty(initData.CookieDomain)) {
            return;
        }
        for (String domain : initData.CookieDomain) {
            User user = UserManager.getCurrentUser();
            // With no logged-in user the cookie is written as "UserId=" with an empty value,
            // replacing any earlier id for that domain.
            String cookieItem = "UserId=" + (user != null ? user.UserId : "");
            CookieManager.getInstance().setCookie(domain, cookieItem);
            // Before Lollipop cookies are persisted through CookieSyncManager, and later releases
            // use flush. Either one runs once per domain rather than once after the loop.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        }
    }

    public static void clearCookies() {
        CookieManager.getInstance().removeAllCookie();
    }
}
