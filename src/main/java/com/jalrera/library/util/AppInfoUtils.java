/*
 * Reads this app's own version code and name from the PackageManager entry for its own package
 * name; a failed lookup comes out as an unchecked RuntimeException rather than a checked one.
 */
package com.jalrera.library.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfoUtils {

  private static PackageInfo getPackageInfo(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      throw new RuntimeException(e);
    }
  }

  public static int getVersionCode(Context context) {
    return getPackageInfo(context).versionCode;
  }

  public static String getVersionName(Context context) {
    return getPackageInfo(context).versionName;
  }
}
