/*
 * A RoundRectClipper built with this view clips the canvas before the normal ImageView drawing.
 */
package com.jalrera.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView clipped to a rounded rectangle by a RoundRectClipper.
 */
public class RoundRectImageView extends AppCompatImageView {
  private final RoundRectClipper clipper = new RoundRectClipper(this);

  public RoundRectImageView(Context context) {
    super(context);
  }

  public RoundRectImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The clip has to come before super.onDraw, because a clip only affects what is drawn after
    // it.
    clipper.clip(canvas);
    super.onDraw(canvas);
  }
}
