/*
 * Tints a drawable through the support library's DrawableCompat wrapper.
 */
package com.jalrera.library.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class TintUtils {

  /** A tinted copy of the drawable. */
  public static Drawable tint(Drawable drawable, ColorStateList tint) {
    // mutate() gives this drawable its own state, so the tint does not spread to other drawables
    // loaded from the same resource.
    Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
    DrawableCompat.setTintList(wrapped, tint);
    return wrapped;
  }
}
