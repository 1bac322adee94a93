/*
 * Each check asks the ConnectivityManager for the active network and treats a null or unconnected
 * one as no connection; isWifi also requires TYPE_WIFI.
 */
package com.jalrera.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

  private static NetworkInfo getActiveNetwork(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    return cm.getActiveNetworkInfo();
  }

  /** "WIFI", "MOBILE", … or "NONE" without a connection. */
  public static String getNetworkType(Context context) {
    NetworkInfo info = getActiveNetwork(context);
    // A network that exists but is still connecting also gives NONE.
    return (info == null || !info.isConnected()) ? "NONE" : info.getTypeName();
  }

  public static boolean isConnected(Context context) {
    NetworkInfo info = getActiveNetwork(context);
    return info != null && info.isConnected();
  }

  public static boolean isWifi(Context context) {
    NetworkInfo info = getActiveNetwork(context);
    return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
  }
}
