package com.jalrera.library.more;

/**
 * The paging adapter a RefreshMoreLayout drives: the RecyclerView.Adapter handed to
 * RefreshMoreLayout.setAdapter implements this. It keeps the pages: refresh() loads the first page again,
 * loadMore() the page after the last one loaded. When a load ends, failed or not, it notifies its observers
 * (notifyDataSetChanged or a ranged notify) with isLoading() false again. Its last item is a footer of view
 * type R.id.item_type_more while hasMore(), R.id.item_type_no_more after the last page
 * (RefreshMoreLayout.createFooterView makes the default footer views).
 */
public interface MoreAdapter {
  void refresh();

  void loadMore();

  boolean isLoading();

  boolean hasMore();
}
