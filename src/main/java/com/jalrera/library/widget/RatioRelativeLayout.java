/*
 * Before RelativeLayout measures, turns the width spec's size times ratio into an exact height
 * spec. A ratio of 0 or less, the default, leaves the parent's height spec untouched.
 */
package com.jalrera.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose height is its width times the ratio (no ratio: measured as usual).
 */
public class RatioRelativeLayout extends RelativeLayout {
  private float ratio;

  public RatioRelativeLayout(Context context) {
    super(context);
  }

  public RatioRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setRatio(float ratio) {
    this.ratio = ratio;
    requestLayout();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (ratio > 0) {
      // Example: a width spec of 1080 px with ratio 0.5625 gives an exact height of 607 px, since
      // the cast truncates 607.5.
      int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * ratio);
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
