/*
 * ViewPager that measures each child currently attached with the incoming specs, then fixes its
 * own height to the tallest child's height.
 */
package com.jalrera.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager whose height is the tallest child's height.
 */
public class WrapContentViewPager extends ViewPagerCompat {

	public WrapContentViewPager(Context context) {
		super(context);
	}

	public WrapContentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
			int h = child.getMeasuredHeight();
			if (h > height)
				height = h;
		}

		// With no attached children the height stays 0, so the pager measures as zero height.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

}
