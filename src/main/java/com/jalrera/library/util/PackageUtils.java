/*
 * Checks whether a package is installed and starts another app through its launcher intent.
 */
package com.jalrera.library.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class PackageUtils {

  /**
   * getPackageInfo throws NameNotFoundException for an unknown package, and that exception becomes
   * false.
   */
  public static boolean isInstalled(Context context, String packageName) {
    try {
      context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /** Starts the app's launcher activity, if it has one. */
  public static void openApp(Context context, String packageName) {
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
    if (intent != null) {
      // NEW_TASK lets the activity start from a context that is not an Activity, such as the
      // application context.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }
}
