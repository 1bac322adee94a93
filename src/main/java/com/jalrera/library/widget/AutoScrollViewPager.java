/*
 * Keeps one Runnable posted on the view: each run advances one item, wrapping to 0, and posts
 * itself again after interval ms. Attaching starts the cycle, while detaching and a touch-down
 * cancel it. Lifting or cancelling the touch starts a fresh full interval.
 */
package com.jalrera.library.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that moves to the next page (the first after the last) every interval, except while touched.
 */
public class AutoScrollViewPager extends ViewPagerCompat {
  private long interval = 3000;

  private final Runnable scroller = new Runnable() {
    @Override
    public void run() {
      PagerAdapter adapter = getAdapter();
      if (adapter != null && adapter.getCount() > 1) {
        // Example with 4 pages: item 3 goes to (3 + 1) % 4 = 0. With 0 or 1 pages nothing moves,
        // but the timer keeps running.
        setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
      }
      schedule();
    }
  };

  public AutoScrollViewPager(Context context) {
    super(context);
  }

  public AutoScrollViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setInterval(long interval) {
    this.interval = interval;
    schedule();
  }

  private void schedule() {
    // Removing first keeps at most one pending run, so repeated calls restart the wait instead of
    // stacking.
    removeCallbacks(scroller);
    postDelayed(scroller, interval);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    schedule();
  }

  @Override
  protected void onDetachedFromWindow() {
    removeCallbacks(scroller);
    super.onDetachedFromWindow();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    int action = ev.getActionMasked();
    if (action == MotionEvent.ACTION_DOWN) {
      removeCallbacks(scroller);
    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      schedule();
    }
    return super.dispatchTouchEvent(ev);
  }
}
