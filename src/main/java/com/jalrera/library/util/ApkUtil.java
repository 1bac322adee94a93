/*
 * Starts installation of an apk file by handing it to the system installer as a content URI.
 */
package com.jalrera.library.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ApkUtil {

  /** Opens the package installer on the apk, through the app's FileProvider. */
  public static void install(Context context, String apkPath) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // The authority is the package name plus ".provider", so the app's FileProvider must be
    // declared with that authority.
    intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider",
        new File(apkPath)), "application/vnd.android.package-archive");
    // The read grant lets the installer open the URI; the new-task flag lets a non-activity
    // context start it.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
