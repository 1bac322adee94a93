package com.jalrera.library.more;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.jalrera.library.R;

/**
 * A RecyclerView with pull to refresh, driving a MoreAdapter: refresh() and a pull load the first page again,
 * and reaching the end of the list (its last item on screen, also when this sits in a scroll view) loads
 * the next page while the adapter has more.
 */
public class RefreshMoreLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {
  private final RecyclerView recyclerView;
  private MoreAdapter moreAdapter;
  private final Rect visibleRect = new Rect();

  private final Runnable loadMoreCheck = new Runnable() {
    @Override
    public void run() {
      loadMoreIfAtEnd();
    }
  };

  private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener =
      new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
          loadMoreIfAtEnd();
        }
      };

  private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
    @Override
    public void onChanged() {
      onDataChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
      onDataChanged();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
      onDataChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
      onDataChanged();
    }
  };

  public RefreshMoreLayout(Context context) {
    this(context, null);
  }

  public RefreshMoreLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    recyclerView = new RecyclerView(context);
    addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView view, int dx, int dy) {
        loadMoreIfAtEnd();
      }
    });
    setOnRefreshListener(this);
    init();
  }

  /** Sets the list back to a vertical list from the top. */
  public void init() {
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
  }

  public RecyclerView getRecyclerView() {
    return recyclerView;
  }

  /** @param adapter a RecyclerView.Adapter implementing MoreAdapter */
  public void setAdapter(RecyclerView.Adapter adapter) {
    if (moreAdapter != null) {
      ((RecyclerView.Adapter) moreAdapter).unregisterAdapterDataObserver(dataObserver);
    }
    moreAdapter = (MoreAdapter) adapter;
    adapter.registerAdapterDataObserver(dataObserver);
    recyclerView.setAdapter(adapter);
  }

  /** Shows the refresh indicator and loads the first page again. */
  public void refresh() {
    setRefreshing(true);
    moreAdapter.refresh();
  }

  @Override
  public void onRefresh() {
    moreAdapter.refresh();
  }

  /** The footer view of a MoreAdapter for view type R.id.item_type_more or R.id.item_type_no_more. */
  public static View createFooterView(ViewGroup parent, int viewType) {
    int layout = viewType == R.id.item_type_more ? R.layout.refresh_more_footer_more : R.layout.refresh_more_footer_no_more;
    return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
  }

  // Not given a height (as inside a scroll view): as tall as the list.
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
      int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
      recyclerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(
          recyclerView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public boolean canScrollVertically(int direction) {
    return recyclerView.canScrollVertically(direction);
  }

  private void onDataChanged() {
    if (!moreAdapter.isLoading()) {
      setRefreshing(false);
    }
    removeCallbacks(loadMoreCheck);
    post(loadMoreCheck);  // once the new items are laid out
  }

  private void loadMoreIfAtEnd() {
    int count = recyclerView.getChildCount();
    if (count == 0 || moreAdapter.isLoading() || !moreAdapter.hasMore()) {
      return;
    }
    View last = recyclerView.getChildAt(count - 1);
    if (recyclerView.getChildAdapterPosition(last) == recyclerView.getAdapter().getItemCount() - 1
        && last.getGlobalVisibleRect(visibleRect)) {
      moreAdapter.loadMore();
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
  }

  @Override
  protected void onDetachedFromWindow() {
    getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
    super.onDetachedFromWindow();
  }
}
