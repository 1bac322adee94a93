/*
 * GridView that, when its layout height is wrap_content, measures with a very large height limit
 * so its height fits all of its rows.
 */
package com.jalrera.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WrapContentGridView extends GridView {

    public WrapContentGridView(Context context) {
        super(context);
    }

    public WrapContentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // The shift keeps the size inside the bits MeasureSpec reserves for size, and AT_MOST
            // lets GridView pick its real content height.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
	}

}
