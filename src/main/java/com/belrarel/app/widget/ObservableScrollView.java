/*
 * A ScrollView that reports each scroll position change to one optional listener, passing itself
 * with the new and old offsets after the base class has handled the change. Setting a new listener
 * replaces the old one, and null removes it.
 */
package com.belrarel.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 带滚动监听的Scrollview
 */
public class ObservableScrollView extends ScrollView {

	private OnScrollChangedListener mOnScrollChangedListener = null;

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context) {
		super(context);
	}

	/**
	 * 重写滚动方法，添加监听器
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedListener != null) {
			mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	/**
	 * 设置回调函数
	 */
	public void setOnScollChangedListener(OnScrollChangedListener listener) {
		this.mOnScrollChangedListener = listener;
	}

	/**
	 * 回调的接口
	 */
	public interface OnScrollChangedListener {
		void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
	}
}
