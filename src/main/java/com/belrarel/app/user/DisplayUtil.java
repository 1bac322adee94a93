/*
 * Returns the shorter side of the default display, in pixels or converted to density-independent
 * pixels.
 */
package com.belrarel.app.user;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtil {

    public static int getMinScreenSize(Context context, boolean isdp) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();

        // 获取屏幕宽高
        Point outP = new Point();
        disp.getSize(outP);

        int minScreenSize;

        // Takes the smaller dimension whatever the orientation, so a 1080x1920 portrait screen and
        // a 1920x1080 landscape one both give 1080.
        if (outP.x > outP.y) {
            minScreenSize = outP.y;
        } else {
            minScreenSize = outP.x;
        }

        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);

        if (isdp) {
            // Divides by the density and truncates, so 1080 px at density 3.0 gives 360 dp.
            minScreenSize = (int) (minScreenSize / metric.density);
        }

        return minScreenSize;
    }
}
