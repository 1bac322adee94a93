/*
 * Gives layout helpers that add margins to measured sizes, and grows or shrinks a container's
 * children to match a count by working only at the end of the list. The scroll checks first call
 * the view's own canScroll method by reflection. If that call does not report success, they work
 * out the answer from the view's scroll offset, range and extent.
 */
package com.jalrera.library.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewGroupFiller {

  //---------------------------------View Layout---------------------------------

  public static int getMeasuredWidthWithMargins(View view) {
    // Margins are added only when the layout params are MarginLayoutParams; otherwise the result
    // is the measured width alone, which is meaningful only after measurement.
    int width = 0;
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
      width += margin.leftMargin + margin.rightMargin;
    }
    width += view.getMeasuredWidth();
    return width;
  }

  public static int getMeasuredHeightWithMargins(View view) {
    int height = 0;
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
      ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
      height += margin.topMargin + margin.bottomMargin;
    }
    height += view.getMeasuredHeight();
    return height;
  }

  /**
   * 稳定数据的重复设置不会重绘视图
   */
  public static void fill(ViewGroup container, int newCount, int layoutId) {
    // Existing children are kept and rebound by the caller, so the same count changes nothing.
    // With 5 children, a count of 3 removes indices 3 and 4, and a count of 7 inflates two more.
    int curCount = container.getChildCount();
    // 裁剪掉末尾多余的View
    if (newCount < curCount) {
      container.removeViews(newCount, curCount - newCount);
    }
    // 填充末尾不足部分View
    else if (newCount > curCount) {
      for (int i = curCount; i < newCount; ++i) {
        // Passing the container as root attaches each new view at the end.
        LayoutInflater.from(container.getContext()).inflate(layoutId, container);
      }
    }
  }

  //---------------------------------Scroll Method---------------------------------

  public static boolean canScrollVertically(final View view, int direction) {
    Object[] result = new Object[1];
    // If the reflective call reports success, the view's own Boolean answer is returned directly.
    if (Utility.invokeMethod(
        view,
        "canScrollVertically",
        new Class[]{int.class},
        new Object[]{direction},
        result)) {
      return (Boolean) result[0];
    }
    // In the fallback, the three computed values are read from the same result slot one after
    // another.
    Utility.invokeMethod(view, "computeVerticalScrollOffset", result);
    int offset = (Integer) result[0];
    Utility.invokeMethod(view, "computeVerticalScrollRange", result);
    int range = (Integer) result[0];
    Utility.invokeMethod(view, "computeVerticalScrollExtent", result);
    int extent = (Integer) result[0];
    // For example, range 1000 and extent 400 give maxOffset 600; scrolling forward is possible
    // only while offset is below 599, and scrolling back only while offset is above 0.
    int maxOffset = range - extent;
    // A zero maxOffset means the content fits inside the view, so neither direction can scroll.
    if (maxOffset == 0) {
      return false;
    } else if (direction < 0) {
      return !(offset <= 0);
    } else {
      return !(offset >= maxOffset - 1);
    }
  }

  public static boolean canScrollHorizontally(final View view, int direction) {
    Object[] result = new Object[1];
    if (Utility.invokeMethod(
        view,
        "canScrollHorizontally",
        new Class[]{int.class},
        new Object[]{direction},
        result)) {
      return (Boolean) result[0];
    }
    // This mirrors the vertical check, using horizontal offset, range and extent.
    Utility.invokeMethod(view, "computeHorizontalScrollOffset", result);
    int offset = (Integer) result[0];
    Utility.invokeMethod(view, "computeHorizontalScrollRange", result);
    int range = (Integer) result[0];
    Utility.invokeMethod(view, "computeHorizontalScrollExtent", result);
    int extent = (Integer) result[0];
    int maxOffset = range - extent;
    if (maxOffset == 0) {
      return false;
    } else if (direction < 0) {
      return !(offset <= 0);
    } else {
      return !(offset >= maxOffset - 1);
    }
  }
}
