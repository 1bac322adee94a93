/*
 * Keeps a view clipped to a rounded rectangle centered in its padded area. On Lollipop and later
 * the constructor installs an outline provider and turns on clipping to that outline. The provider
 * asks computeBounds and computeRadius for the shape each time the outline is rebuilt. Width,
 * height and radius start at -1, which means the view's own width and height and a radius from a
 * dimension resource. The setters change these values and, when asked, invalidate both the drawing
 * and the outline so the provider recomputes the shape.
 */
package com.jalrera.library.widget;

import android.annotation.TargetApi;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.jalrera.library.R;

/**
 * Clips a view to a rounded rectangle.
 */
public class RoundRectClipper {
  private View view;

  /**
   * A value of -1 makes computeRadius use the round_rect_radius dimension resource.
   */
  private int radius = -1;
  private int width = -1;   // content width; -1 means the view's width.
  private int height = -1;

  // where clipping operation happens.
  private Path path = new Path();
  /**
   * Reused on every computeBounds call, so the returned Rect is this same object and the next call
   * overwrites it.
   */
  private Rect bounds = new Rect();

  public RoundRectClipper(View view) {
    this.view = view;

    if (!isSupported()) return;

    if ((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) && (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)) {
      this.view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // The provider reads the current fields on every getOutline call, so it follows the setters
      // as long as the outline is invalidated.
      outlineProvider = new ViewOutlineProvider() {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void getOutline(View view, Outline outline) {
          outline.setRoundRect(computeBounds(), computeRadius());
        }
      };
      //noinspection ConstantConditions
      this.view.setOutlineProvider((ViewOutlineProvider) outlineProvider);
      // Without clipToOutline the outline would only shape the shadow; this makes the view's own
      // drawing clip to the rounded rectangle too.
      this.view.setClipToOutline(true);
    }
  }

  /**
   * Held as Object and cast back when passed to setOutlineProvider; it stays null when the
   * constructor returns early.
   */
  private Object outlineProvider;    // for 5+

  /**
   * With invalidate false, the new value shows only at the next redraw or outline rebuild that
   * something else triggers.
   */
  public void setRadius(int radius, boolean invalidate) {
    this.radius = radius;
    if (invalidate) invalidateView();
  }

  public void setWidth(int width, boolean invalidate) {
    this.width = width;
    if (invalidate) invalidateView();
  }

  public void setHeight(int height, boolean invalidate) {
    this.height = height;
    if (invalidate) invalidateView();
  }

  private void invalidateView() {
    view.invalidate();
    // invalidate alone does not rebuild an outline, so without this call the provider's old shape
    // would remain.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) view.invalidateOutline();
  }

  public int getRadius() {
    return radius;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public void clip(Canvas canvas) {
    if (!isSupported()) return;

    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) return;

    path.reset();

    int radius = computeRadius();
    Rect bounds = computeBounds();
    if (radius == 0 && bounds.left == 0 && bounds.top == 0
        && bounds.right == view.getMeasuredWidth() && bounds.bottom == view.getMeasuredHeight()) {
      return;
    }

    // draw rounded rect clip path.
    path.addRoundRect(new RectF(bounds), radius, radius, Path.Direction.CW);
    canvas.clipPath(path);
  }

  /**
   * Computes the clip bounds of the content.
   */
  private Rect computeBounds() {
    int viewWidth = view.getWidth();
    int viewHeight = view.getHeight();

    final int paddingTop = view.getPaddingTop();
    final int paddingBottom = view.getPaddingBottom();
    final int paddingLeft = view.getPaddingLeft();
    final int paddingRight = view.getPaddingRight();

    int contentWidth = computeWidth();
    int contentHeight = computeHeight();

    // Centers the content box in the padded area. For a 200x100 view with 10 px padding on every
    // side, width 100 and height -1: extraWidth is 200 - 20 - 100 = 80, so offsetX is 40, left is
    // 50 and right is 150. extraHeight is -20, so offsetY is -10, top is 0 and bottom is 100.
    int extraWidth = viewWidth - paddingLeft - paddingRight - contentWidth;
    int extraHeight = viewHeight - paddingTop - paddingBottom - contentHeight;

    // The shift rounds toward negative infinity, so an odd negative extra such as -21 gives -11.
    int offsetX = extraWidth >> 1;
    int offsetY = extraHeight >> 1;

    // default content view center
    int left = paddingLeft + offsetX;
    int top = paddingTop + offsetY;
    int right = left + contentWidth;
    int bottom = top + contentHeight;

    bounds.set(left, top, right, bottom);
    return bounds;
  }

  private int computeRadius() {
      return radius == -1 ? view.getResources().getDimensionPixelSize(R.dimen.round_rect_radius) : radius;
  }

  private int computeWidth() {
    // Only -1 means "use the view size"; any other value, 0 included, is used as it is.
    return width == -1 ? view.getWidth() : width;
  }

  private int computeHeight() {
    return height == -1 ? view.getHeight() : height;
  }

  public boolean isSupported() {
    // Only the API level decides; when this is false the constructor returns before touching the
    // view.
    return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
  }
}
