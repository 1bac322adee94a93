/*
 * Passes the drawable set through XML to TintUtils.tint with the tint attribute's color list,
 * right after the AppCompat constructor has loaded that drawable.
 */
package com.jalrera.library.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.jalrera.library.R;
import com.jalrera.library.util.TintUtils;

/**
 * ImageView that tints its drawable with the color list from the tint attribute.
 */
public class TintImageView extends android.support.v7.widget.AppCompatImageView {
  public TintImageView(Context context) {
    super(context);
    applyTint(context, null);
  }

  public TintImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyTint(context, attrs);
  }

  public TintImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyTint(context, attrs);
  }

  /**
   * Does nothing without an AttributeSet or when the parent constructor set no drawable, so the
   * one-argument constructor never tints. A later drawable is tinted only through
   * setImageDrawableWithTint.
   */
  private void applyTint(Context context, AttributeSet attrs) {
    if (attrs != null) {
      Drawable drawable = getDrawable();
      if (drawable != null) {
        TypedArray sa = context.obtainStyledAttributes(attrs,
            R.styleable.TintImageView);

        // If the tint attribute is absent, getColorStateList returns null, and that null is passed
        // on to TintUtils.tint.
        setImageDrawableWithTint(drawable,
            sa.getColorStateList(R.styleable.TintImageView_tint));

        sa.recycle();
      }
    }
  }

  /**
   * The view shows the result of TintUtils.tint, not the drawable passed in.
   */
  public void setImageDrawableWithTint(Drawable drawable, ColorStateList tint) {
    setImageDrawable(TintUtils.tint(drawable, tint));
  }
}
