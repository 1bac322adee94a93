/*
 * Places its children left to right on one row with a fixed spacing and hides those that do not
 * fit the measured width. onMeasure measures each child at its natural width, marks hidden
 * children in the wrapped array, and totals contentWidth and contentHeight. onLayout then
 * positions only the children that are neither gone nor wrapped, using gravity and the same
 * spacing rule. The reserve flags can hold the last child back so that it stays at the end of the
 * row when earlier children overflow. An optional ListAdapter rebuilds every child whenever its
 * data changes.
 */
package com.jalrera.library.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.support.v4.view.GravityCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.jalrera.library.R;
import com.jalrera.library.util.ViewGroupFiller;

import java.util.Arrays;

// Lays out multiple children in a single line. Children that don't fit are hidden.
public class SingleLineLayout extends ViewGroup {
  /**
   * Bit flags that combine in reserveMode; the other three change nothing unless
   * RESERVE_MODE_INSERT_IF_OVERFLOW is also set, because each of their checks tests that flag too.
   */
  public static final int RESERVE_MODE_NONE = 0;
  public static final int RESERVE_MODE_INSERT_IF_OVERFLOW = 1 << 0;
  public static final int RESERVE_MODE_ALL_VISIBLE_IF_OVERFLOW = 1 << 1;
  public static final int RESERVE_MODE_NO_ALL_VISIBLE_DEGRADATION = 1 << 2;

  private int spacing = 0;
  @ViewDebug.ExportedProperty(category = "measurement", flagMapping = {
      @ViewDebug.FlagToString(mask = -1, equals = -1, name = "NONE"),
      @ViewDebug.FlagToString(mask = Gravity.NO_GRAVITY, equals = Gravity.NO_GRAVITY, name = "NONE"),
      @ViewDebug.FlagToString(mask = Gravity.TOP, equals = Gravity.TOP, name = "TOP"),
      @ViewDebug.FlagToString(mask = Gravity.BOTTOM, equals = Gravity.BOTTOM, name = "BOTTOM"),
      @ViewDebug.FlagToString(mask = Gravity.LEFT, equals = Gravity.LEFT, name = "LEFT"),
      @ViewDebug.FlagToString(mask = Gravity.RIGHT, equals = Gravity.RIGHT, name = "RIGHT"),
      @ViewDebug.FlagToString(mask = Gravity.CENTER_VERTICAL, equals = Gravity.CENTER_VERTICAL, name = "CENTER_VERTICAL"),
      @ViewDebug.FlagToString(mask = Gravity.CENTER_HORIZONTAL, equals = Gravity.CENTER_HORIZONTAL, name = "CENTER_HORIZONTAL"),
      @ViewDebug.FlagToString(mask = Gravity.CENTER, equals = Gravity.CENTER, name = "CENTER")
  }, formatToHexString = true)
  private int gravity = Gravity.TOP | GravityCompat.START;

  private int reserveMode = RESERVE_MODE_NONE;

  private ListAdapter adapter;
  /**
   * Both callbacks discard all children and build them again from the adapter.
   */
  private DataSetObserver adapterObserver = new DataSetObserver() {
    @Override
    public void onChanged() {
      refreshViews();
    }

    @Override
    public void onInvalidated() {
      refreshViews();
    }
  };

  private int contentWidth;
  private int contentHeight;

  /**
   * Indexed by child position and sized to the child count at the last measure. onLayout and
   * hasVisibleChildAfter read it, so a measure pass must come before layout.
   */
  private boolean[] wrapped;  // children hidden because they don't fit; filled in onMeasure.

  public SingleLineLayout(Context context) {
    super(context);
    readAttributes(context, null);
  }

  public SingleLineLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  public SingleLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readAttributes(context, attrs);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    if (attrs != null) {
      // Attributes are read only when an AttributeSet is given; otherwise the field defaults stay.
      TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SingleLineLayout);
      spacing = a.getDimensionPixelSize(R.styleable.SingleLineLayout_space, spacing);
      gravity = a.getInt(R.styleable.SingleLineLayout_android_gravity, gravity);
      reserveMode = a.getInt(R.styleable.SingleLineLayout_reserveMode, reserveMode);
      a.recycle();
    }
  }

  public void setGravity(int gravity) {
    if (this.gravity != gravity) {
      this.gravity = gravity;
      requestLayout();
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    final int childCount = getChildCount();

    if (childCount == 0) {
      setMeasuredDimension(0, 0);
      return;
    }
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    // A zero width resets wrapped to all false and leaves the layout's own size to the default
    // View measuring. Children are not measured in this pass, and every non-gone child gets laid
    // out.
    if (widthSize == 0) {
      // measure all!
      wrapped = new boolean[childCount];
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }

    wrapped = new boolean[childCount];

    // An UNSPECIFIED width lets each child report its natural width, which the overflow test
    // compares against the space left.
    int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    int reservedRight = 0;
    int maxReservedHeight = 0;

    boolean reserveFirstTime = (reserveMode & RESERVE_MODE_INSERT_IF_OVERFLOW) != 0;

    // prepare right-reserved view for later usage.
    if (reserveFirstTime && childCount > 0) {
      // The last child is measured first, and its width with margins (reservedRight) is taken out
      // of the space for all the others.
      View rightVisibleChild = getChildAt(childCount - 1);
      if (rightVisibleChild.getVisibility() != GONE) {
        measureChildWithMargins(rightVisibleChild, childWidthSpec, 0, heightMeasureSpec, 0);
        reservedRight = ViewGroupFiller.getMeasuredWidthWithMargins(rightVisibleChild);
        maxReservedHeight = ViewGroupFiller.getMeasuredHeightWithMargins(rightVisibleChild);
      }
    }

    int usedWidth = 0;

    int visibleChildCount = reserveFirstTime ? childCount - 1 : childCount;
    int i = 0;
    for (; i < visibleChildCount; i++) {     // the reserved view is not part of the loop.
      View child = getChildAt(i);
      if (child.getVisibility() == GONE) {
        continue;
      }
      measureChildWithMargins(child, childWidthSpec, 0, heightMeasureSpec, 0);

      // Here wrapped has no true entry after i, so dw is the spacing whenever any later non-gone
      // child exists, the reserved one included.
      int dw = hasVisibleChildAfter(i) ? spacing : 0;
      int reScaledWidth = ViewGroupFiller.getMeasuredWidthWithMargins(child) + dw;
      // Example with no padding, widthSize 300, spacing 10, children of 100, 100 and 100, and a
      // reserved last child of 60: the space is 240. The first two children take 110 each, for
      // 220, and the third needs 330, so it overflows.
      if (usedWidth + reScaledWidth > widthSize - getPaddingLeft() - getPaddingRight() - reservedRight) {
        // With widths 100 and 150 and a reserved child of 60 in a 300 line, the second child needs
        // 270 > 240. Without its spacing it needs 260, which fits within 300, so the reserved
        // child is hidden and usedWidth becomes 260.
        if (reserveFirstTime
            && i == childCount - 2 && (reserveMode & RESERVE_MODE_ALL_VISIBLE_IF_OVERFLOW) != 0
            && usedWidth + reScaledWidth - dw <= widthSize - getPaddingLeft() - getPaddingRight()) {
          // the next-to-last child fits in the whole line without the reserved view,
          // so hide the reserved view and keep this child instead.
          wrapped[childCount - 1] = true;

          reScaledWidth -= dw;
          usedWidth += reScaledWidth;
          maxReservedHeight = Math.max(maxReservedHeight, ViewGroupFiller.getMeasuredHeightWithMargins(child));
          break;
        }
        // In this mode the overflowing child and every later one before the reserved child are
        // hidden, instead of the overflowing child being shrunk.
        if (reserveFirstTime
            && (reserveMode & RESERVE_MODE_NO_ALL_VISIBLE_DEGRADATION) != 0
            ) {
          Arrays.fill(wrapped, i, visibleChildCount, true);
          break;
        }

        // re-measure last-visible as usual
        measureChildWithMargins(child, MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
            usedWidth + ((reservedRight > 0) ? (dw + reservedRight) : 0), heightMeasureSpec, 0);
        usedWidth += ViewGroupFiller.getMeasuredWidthWithMargins(child);
        maxReservedHeight = Math.max(maxReservedHeight, ViewGroupFiller.getMeasuredHeightWithMargins(child));

        // Only children after the shrunk one are hidden; the range stops before the reserved
        // child.
        Arrays.fill(wrapped, i + 1, visibleChildCount, true);

        break;
      } else {
        // every child fits, so the reserved view is not needed.
        if (reserveFirstTime
            && i == childCount -2
            && (reserveMode & RESERVE_MODE_ALL_VISIBLE_IF_OVERFLOW) != 0) {
          // When the next-to-last child fits, every child fits, so in ALL_VISIBLE mode the
          // reserved last child is hidden even though it was measured.
          wrapped[childCount - 1] = true;
        }
      }
      usedWidth += reScaledWidth;
      maxReservedHeight = Math.max(maxReservedHeight, ViewGroupFiller.getMeasuredHeightWithMargins(child));
    }
    contentWidth = usedWidth + getPaddingLeft() + getPaddingRight();
    // The reserved width is added back only if the reserved child stays shown; in the earlier
    // example the total is 230 + 60 = 290.
    if (reserveFirstTime && !wrapped[childCount - 1]) {
      // the reserved view is shown at the end of the line.
      contentWidth += reservedRight;
    }
    // The height is the tallest measured child with margins, the reserved one included, plus the
    // vertical padding.
    contentHeight = maxReservedHeight + getPaddingTop() + getPaddingBottom();
    resolveMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
  }

  private void resolveMeasuredDimension(int widthMeasureSpec, int heightMeasureSpec) {
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    // EXACTLY keeps the spec size, UNSPECIFIED takes the content size, and AT_MOST takes the
    // smaller of the two.
    if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
      widthSize = contentWidth;
    } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
      widthSize = contentWidth < widthSize ? contentWidth : widthSize;
    }
    if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
      heightSize = contentHeight;
    } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
      heightSize = contentHeight < heightSize ? contentHeight : heightSize;
    }

    setMeasuredDimension(widthSize, heightSize);
  }

  /**
   * Gone and wrapped children do not count, so no spacing follows the last shown child.
   */
  private boolean hasVisibleChildAfter(int i) {
    int childCount = getChildCount();
    for (int a = i + 1; a < childCount; a++) {
      if (getChildAt(a).getVisibility() != GONE && !wrapped[a]) {
        return true;
      }
    }
    return false;
  }

  @Override
  public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
    return newLayoutParams(attrs);
  }

  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return new LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT);
  }

  public LayoutParams newLayoutParams(AttributeSet attrs) {
    return new LayoutParams(getContext(), attrs);
  }

  @Override
  protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    return new LayoutParams(p);
  }

  @Override
  protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
    // Returning false for other types makes addView convert them through generateLayoutParams(p),
    // so onLayout can cast every child's params to LayoutParams.
    return p instanceof LayoutParams;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    final int childCount = getChildCount();

    final int width = r - l;
    int where = getPaddingLeft();
    // contentWidth includes padding. With width 400 and contentWidth 290, centering adds 55 and
    // RIGHT adds 110 after the left padding; other horizontal gravities stay at the left padding
    // edge.
    switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
      case Gravity.CENTER_HORIZONTAL:
        where += (width - contentWidth) / 2;
        break;
    case Gravity.RIGHT:
        where += width - contentWidth;
        break;
    }

    for (int i = 0; i < childCount; i++) {
      View c = getChildAt(i);
      LayoutParams layoutParams = (LayoutParams) c.getLayoutParams();
      if (c.getVisibility() == GONE) {
        continue;
      }
      if (wrapped[i]) {
        continue;
      }
      final int measureWidth = c.getMeasuredWidth();
      final int measureHeight = c.getMeasuredHeight();

      int y = getPaddingTop();
      // BOTTOM and CENTER_VERTICAL place each child within the inner height of this layout's
      // bounds, minus the child's own vertical margins, not within contentHeight.
      switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
        case Gravity.BOTTOM:
          y += b - t - measureHeight - layoutParams.topMargin - layoutParams.bottomMargin - getPaddingTop() - getPaddingBottom();
          break;
        case Gravity.CENTER_VERTICAL:
          y += (b - t - measureHeight - layoutParams.topMargin - layoutParams.bottomMargin - getPaddingTop() - getPaddingBottom()) / 2;
          break;
        case Gravity.TOP:
        default:
          break;
      }
      int left = (where + layoutParams.leftMargin);
      int right = left + measureWidth;
      int top = y + layoutParams.topMargin;
      int bottom = top + measureHeight;
      c.layout(left, top, right, bottom);
      where = right + layoutParams.rightMargin;
      // Uses the same rule as measuring, so no spacing is added after the last shown child.
      if (hasVisibleChildAfter(i)) {
        where += spacing;
      }
    }
  }

  /**
   * Margin-aware params let measureChildWithMargins and onLayout count each child's margins.
   */
  public static class LayoutParams extends ViewGroup.MarginLayoutParams {
    public LayoutParams(Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    public LayoutParams(int width, int height) {
      super(width, height);
    }

    public LayoutParams(ViewGroup.LayoutParams p) {
      super(p);
    }
  }

  /**
   * The old adapter's observer is removed before the new one is registered, so two adapters never
   * notify this layout; passing null just clears the children.
   */
  public void setAdapter(ListAdapter adapter) {
    if (this.adapter != null) {
      this.adapter.unregisterDataSetObserver(adapterObserver);
    }
    if (adapter != null) {
      adapter.registerDataSetObserver(adapterObserver);
    }
    this.adapter = adapter;
    refreshViews();
  }

  public ListAdapter getAdapter() {
    return adapter;
  }

  private void refreshViews() {
    removeAllViews();

    ListAdapter adapter = this.adapter;
    if (adapter == null) {
      return;
    }
    int count = adapter.getCount();
    for (int i = 0; i < count; i++) {
      // Each item is built with a null convertView, so no view is reused across refreshes.
      addView(adapter.getView(i, null, SingleLineLayout.this));
    }
  }

}
