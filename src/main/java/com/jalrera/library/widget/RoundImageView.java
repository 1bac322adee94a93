/*
 * Clips every draw to the largest circle centred in the view, so whatever the ImageView paints
 * outside that circle is cut away.
 */
package com.jalrera.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView drawn inside a circle (avatars).
 */
public class RoundImageView extends AppCompatImageView {
  private final Path path = new Path();

  public RoundImageView(Context context) {
    super(context);
  }

  public RoundImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float w = getWidth(), h = getHeight();
    path.reset();
    // The radius is half the shorter side: a 120x80 view gets a circle of radius 40 centred at
    // (60, 40).
    path.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
    canvas.clipPath(path);
    super.onDraw(canvas);
  }
}
