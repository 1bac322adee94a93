/*
 * Adds no behaviour to ViewPager; both constructors pass straight through, so subclasses such as
 * AutoScrollViewPager start from a plain ViewPager.
 */
package com.jalrera.library.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Base ViewPager of the library's pagers.
 */
public class ViewPagerCompat extends ViewPager {
  public ViewPagerCompat(Context context) {
    super(context);
  }

  public ViewPagerCompat(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
