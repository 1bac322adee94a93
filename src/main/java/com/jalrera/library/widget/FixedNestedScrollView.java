package com.jalrera.library.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * NestedScrollView that does not jump to a child taking focus (such as a RecyclerView laid out inside it).
 */
public class FixedNestedScrollView extends NestedScrollView {
  public FixedNestedScrollView(Context context) {
    super(context);
  }

  public FixedNestedScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
    return 0;
  }
}
