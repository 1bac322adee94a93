/*
 * Converts between dp and pixels with the context's display density, fills display metrics from an
 * Activity's default display, and returns device identifiers from Settings.Secure and the
 * TelephonyManager.
 */
package com.jalrera.library.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Screen units and metrics, and the device's ids.
 */
public class DisplayUtils {

  public static int dpToPx(Context context, float dp) {
    // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at density
    // 2.75 is 27.5 + 0.5, which gives 28 px.
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }

  /**
   * The inverse of dpToPx with the same rounding: 28 px at density 2.75 is 10.18 + 0.5, which
   * gives 10 dp.
   */
  public static int px2dp(Context context, int px) {
    return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
  }

  public static DisplayMetrics getDisplayMetrics(Activity activity) {
    DisplayMetrics metrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    return metrics;
  }

  @SuppressLint("HardwareIds")
  public static String getDeviceId(Context context) {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  /** The IMEI, or "" where the app may not read it. */
  @SuppressLint({"HardwareIds", "MissingPermission"})
  public static String getImei(Context context) {
    try {
      // Without phone-state permission, getDeviceId throws a SecurityException, caught below; a
      // null result is turned into an empty string as well.
      String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
      return imei == null ? "" : imei;
    } catch (SecurityException e) {
      return "";
    }
  }

  public static String getOperator(Context context) {
    return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
  }
}
