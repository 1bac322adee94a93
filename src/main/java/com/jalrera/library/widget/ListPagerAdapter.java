/*
 * Pages are keyed by their own views. instantiateItem builds a view with createView and adds it to
 * the container. destroyItem removes it and passes it to recycleView. isViewFromObject compares by
 * identity. A null list gives zero pages.
 */
package com.jalrera.library.widget;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * PagerAdapter over a list: one view per item, made by createView and handed to recycleView when removed.
 */
public abstract class ListPagerAdapter<T> extends PagerAdapter {
  private final List<T> items;

  public ListPagerAdapter(List<T> items) {
    this.items = items;
  }

  protected abstract View createView(LayoutInflater inflater, ViewGroup parent, T item, int position);

  protected void recycleView(ViewGroup parent, int position, T item, View view) {
  }

  @Override
  public int getCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View view = createView(LayoutInflater.from(container.getContext()), container, items.get(position), position);
    container.addView(view);
    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    View view = (View) object;
    container.removeView(view);
    // The item is looked up after removal, so the list must still hold an item at this position
    // when the pager destroys the page.
    recycleView(container, position, items.get(position), view);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }
}
