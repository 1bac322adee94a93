/*
 * A WebView that passes each scroll change to one optional listener after WebView's own handling
 * has run. Its three constructors only forward their arguments to WebView.
 */
package com.jalrera.library.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scroll offsets to a listener.
 */
public class RootWebView extends WebView {
  public interface ScrollListener {
    void onScrolled(int l, int t, int oldl, int oldt);
  }

  /**
   * Null until setOnScrollListener is called; a later call replaces it, and null stops the
   * callbacks.
   */
  private ScrollListener scrollListener;

  public RootWebView(Context context) {
    super(context);
  }

  public RootWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RootWebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setOnScrollListener(ScrollListener listener) {
    scrollListener = listener;
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    if (scrollListener != null) {
      scrollListener.onScrolled(l, t, oldl, oldt);
    }
  }
}
