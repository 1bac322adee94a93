/*
 * Rate-limits clicks app-wide: one static timestamp, shared by every caller, lets at most one call
 * per second return true.
 */
package com.belrarel.app.util;

public class ClickThrottle {
    private static long lastClickTime;

    public static boolean isClickAllowed() {
        boolean res = false;
        try {
            long time = System.currentTimeMillis();
            // A negative gap means the clock moved back and also passes; e.g. last 5000 ms, now
            // 5600 gives false, now 6000 gives true.
            if (time - lastClickTime >= 1000 || time - lastClickTime < 0) {
                lastClickTime = time;
                res = true;
            } else {
                res = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

}
