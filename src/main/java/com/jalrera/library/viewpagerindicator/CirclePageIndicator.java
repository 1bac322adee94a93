/*
 * Listens to a ViewPager for page selections, measures itself to fit one circle per adapter page
 * with one diameter of space between neighbours, and draws the row centred in its padded area. The
 * radius is 3 dp; the selected page is opaque white and the others are translucent white. Until
 * setViewPager is called, the count is 0 and nothing is drawn.
 */
package com.jalrera.library.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager, the current page's filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
  private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final float radius;
  private ViewPager viewPager;
  private int currentPage;

  public CirclePageIndicator(Context context) {
    this(context, null);
  }

  public CirclePageIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    radius = 3 * getResources().getDisplayMetrics().density;
    pagePaint.setColor(0x88FFFFFF);
    fillPaint.setColor(Color.WHITE);
  }

  public void setViewPager(ViewPager view) {
    if (viewPager != null) {
      // Unregisters from the previous pager, so page changes there no longer move this indicator's
      // dot.
      viewPager.removeOnPageChangeListener(this);
    }
    viewPager = view;
    viewPager.addOnPageChangeListener(this);
    currentPage = viewPager.getCurrentItem();
    // The page count, and with it the measured width, may have changed, so layout is redone as
    // well as the drawing.
    requestLayout();
    invalidate();
  }

  private int getCount() {
    return (viewPager == null || viewPager.getAdapter() == null) ? 0 : viewPager.getAdapter().getCount();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int count = getCount();
    // Example: 3 pages at a radius of 6 px give three diameters (36) plus two gaps (24), so 60 px
    // plus padding; the height is one diameter plus 1 px.
    int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * 2 * radius);
    int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
    setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int count = getCount();
    if (count == 0) {
      return;
    }
    float step = 4 * radius;
    // left is the centre of the first dot. With width 100, no padding, 3 dots and radius 6: step
    // is 24, the row spans 72 - 12 = 60, and (100 - 60) / 2 + 6 = 26, so the centres are 26, 50
    // and 74.
    float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count * step - 2 * radius)) / 2 + radius;
    float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    for (int i = 0; i < count; i++) {
      canvas.drawCircle(left + i * step, cy, radius, i == currentPage ? fillPaint : pagePaint);
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    // Only selections move the dot; scroll offsets are ignored, so the dot jumps rather than
    // slides.
    currentPage = position;
    invalidate();
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }
}
