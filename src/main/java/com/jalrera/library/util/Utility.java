package com.jalrera.library.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.jalrera.library.RootApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class Utility {

  /** The Activity a context is or wraps, or null. */
  public static Activity findActivity(Context context) {
    while (context instanceof ContextWrapper) {
      if (context instanceof Activity) {
        return (Activity) context;
      }
      context = ((ContextWrapper) context).getBaseContext();
    }
    return null;
  }

  /** Copies the stream into the file (creating its folder) and closes it. */
  public static boolean copyToFile(InputStream in, File file) {
    try {
      DirectoryUtils.prepareFile(file.getAbsolutePath());
      OutputStream out = new FileOutputStream(file);
      try {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
          out.write(buffer, 0, n);
        }
      } finally {
        out.close();
        in.close();
      }
      return true;
    } catch (IOException e) {
      try {
        in.close();
      } catch (IOException ignored) {
      }
      return false;
    }
  }

  /**
   * Calls the named method of target's class or superclasses, whatever its access; its result goes to
   * resultOut[0]. Returns false when there is no such method or the call failed.
   */
  public static boolean invokeMethod(Object target, String name, Class[] types, Object[] args, Object[] resultOut) {
    for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Method method = c.getDeclaredMethod(name, types);
        method.setAccessible(true);
        Object result = method.invoke(target, args);
        if (resultOut != null) {
          resultOut[0] = result;
        }
        return true;
      } catch (NoSuchMethodException e) {
        // look in the superclass
      } catch (Exception e) {
        return false;
      }
    }
    return false;
  }

  public static boolean invokeMethod(Object target, String name, Object[] resultOut) {
    return invokeMethod(target, name, new Class[0], new Object[0], resultOut);
  }

  /** Copies text to the clipboard, labelled as coming from Taobao or not. */
  public static void copyToClipboard(String text, Context context, boolean fromTaobao) {
    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    clipboard.setPrimaryClip(ClipData.newPlainText(fromTaobao ? "taobao" : "text", text));
  }

  public static void copyToClipboard(String text, Context context) {
    copyToClipboard(text, context, false);
  }

  /** Copies text to the clipboard and shows the tip. */
  public static void copyToClipboardWithTip(String text, Context context, String tip) {
    copyToClipboard(text, context, false);
    if (!TextUtils.isEmpty(tip)) {
      Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
    }
  }

  public static CharSequence getClipboardText(Context context) {
    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData clip = clipboard.getPrimaryClip();
    return (clip == null || clip.getItemCount() == 0) ? null : clip.getItemAt(0).coerceToText(context);
  }

  public static void hideSoftInput(Context context, View view) {
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  /** The string resource read as HTML. */
  public static CharSequence getFormattedText(int resId) {
    return formatText(RootApplication.getInstance().getString(resId));
  }

  /** The text read as HTML. */
  public static CharSequence formatText(String html) {
    return Html.fromHtml(html);
  }

  /** The public pictures folder, where saved images go. */
  public static File getSaveDir() {
    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    dir.mkdirs();
    return dir;
  }

  public static int hashCodeOf(Object object) {
    return object == null ? 0 : object.hashCode();
  }
}
