/*
 * Callback contract for custom drawing of a given view onto a canvas.
 */
package com.jalrera.library.widget;

import android.graphics.Canvas;
import android.view.View;

public interface ViewDrawer {
  void draw(final View view, Canvas canvas);
}
