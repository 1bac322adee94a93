/*
 * Requests only the runtime permissions an activity still lacks, returning true at once when all
 * are already granted. Otherwise it may show the deny hint as a toast, then asks the system for
 * the missing ones and returns false. The outcome then arrives through the activity's permission
 * result callback, tagged with the given request code.
 */
package com.jalrera.library.util;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalrera.library.RootActivity;

import java.util.ArrayList;

public class PermissionRequester {

  /**
   * =======================================================================================
   * 权限申请
   * =======================================================================================
   */
  public static boolean requestPermissions(
      RootActivity activity,
      final String[] permissions,
      final CharSequence denyHint,
      int requestCode) {
    // 将没有的权限装入requestedPermissions
    ArrayList<String> requestedPermissions = new ArrayList<>();
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(activity, permission)
          != PackageManager.PERMISSION_GRANTED) {
        requestedPermissions.add(permission);
      }
    }
    // 已经获取权限
    if (requestedPermissions.isEmpty()) {
      // An empty permissions array also returns true here, without any request.
      return true;
    }
    String[] requestedPermissionArray = requestedPermissions.toArray(
        new String[requestedPermissions.size()]);
    // 提示用户权限用途
    for (String permission : requestedPermissionArray) {
      // The hint is shown at most once, for the first missing permission the user has already
      // declined; the break stops further toasts.
      if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
        if (!TextUtils.isEmpty(denyHint)) {
          Toast.makeText(activity, denyHint, Toast.LENGTH_SHORT).show();
        }
        break;
      }
    }
    // 申请权限
    ActivityCompat.requestPermissions(activity, requestedPermissionArray, requestCode);
    // False tells the caller to wait for the request result before continuing.
    return false;
  }

}
