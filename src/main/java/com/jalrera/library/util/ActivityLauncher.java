/*
 * Builds an explicit Intent for the given Activity class and starts it from the supplied Context.
 * The shorter overloads pass a null Bundle and zero flags down to the full overload.
 */
package com.jalrera.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动Activity的实用方法
 */
public class ActivityLauncher {

  public static void start(
      Context context,
      Class<? extends Activity> cls) {
    start(context, cls, null);
  }

  public static void start(
      Context context,
      Class<? extends Activity> cls,
      Bundle bundle) {
    start(context, cls, bundle, 0);
  }

  public static void start(
      Context context,
      Class<? extends Activity> cls,
      Bundle bundle,
      int flags) {
    Intent intent = new Intent(context, cls);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    // 非Activity的Context需要新建任务栈
    if (Utility.findActivity(context) == null) {
      // Added only when Utility.findActivity returns null, since starting an activity from a
      // non-Activity context requires a new task.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    // Zero means no extra flags; any given flags are added alongside the new-task flag.
    if (flags != 0) {
      intent.addFlags(flags);
    }
    context.startActivity(intent);
  }
}
