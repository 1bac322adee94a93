/*
 * Lays a RefreshMoreLayout's RecyclerView out as a one-column list or a two-column grid, and
 * spaces its items as an item decoration. The constructor registers the decoration and keeps the
 * adapter, then setColumnMode installs a fresh GridLayoutManager. Its span lookup and
 * getItemOffsets both treat the load-more and no-more footers, and the single item shown for an
 * empty data list, as full-width rows without spacing.
 */
package com.belrarel.app.util;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqAdapter;
import com.jalrera.library.RootApplication;
import com.jalrera.library.more.RefreshMoreLayout;
import com.jalrera.library.util.DisplayUtils;

public class GyqGridLayoutHelp extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge = true;

    private GridLayoutManager layoutManager;

    private GyqAdapter adapter;

    private RefreshMoreLayout refreshLayout;

    /**
     * The RecyclerView must already hold a GyqAdapter: a missing adapter throws, and any other
     * adapter type fails the cast.
     */
    public GyqGridLayoutHelp(RefreshMoreLayout refreshLayout, boolean isColumns) {
        this.refreshLayout = refreshLayout;
        this.refreshLayout.getRecyclerView().addItemDecoration(this);


        RecyclerView.Adapter adapter = this.refreshLayout.getRecyclerView().getAdapter();
        if (adapter == null) {
            throw new RuntimeException("请先设置adapter");
        }
        this.adapter = (GyqAdapter) adapter;

        setColumnMode(isColumns);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        // An empty data list with exactly one adapter item is laid out as a single full-width row,
        // so it gets no offsets, matching getSpanSizeForPosition.
        if (adapter.getDataList().size() == 0 && adapter.getItemCount() == 1) {
            return;
        }

        if ((adapter.getItemViewType(position) == R.id.item_type_more)) {
            return;
        }

        if ((adapter.getItemViewType(position) == R.id.item_type_no_more)) {
            return;
        }

        if (isOffsetExcluded(outRect, view, parent, state)) {
            return;
        }

        // Spacing is split so every column ends up the same width. With 2 columns and spacing 20,
        // column 0 gets left 20 and right 10, and column 1 gets left 10 and right 20. That leaves
        // 20 at both outer edges and 20 between the columns.
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            // Only the first row gets a top gap while every row gets a bottom gap, so rows are
            // separated by exactly one spacing.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }

    public void setColumnMode(boolean isColumns) {
        // Grid mode uses 2 spans with 10dp spacing on a grey background. List mode uses 1 span
        // with no spacing on a white background.
        setSpanAndSpacing(isColumns ? 2 : 1, isColumns ? DisplayUtils.dpToPx(RootApplication.getInstance(), 10.0F) : 0);
        if (isColumns) {
            refreshLayout.setBackgroundResource(R.color.f5_gray);
        } else {
            refreshLayout.setBackgroundResource(R.color.common_white);
        }
    }

    /**
     * Set span and spacing
     *
     * @param spanCount the span count
     * @param spacing   the item spacing (leftAndRight and topAndBottom)
     */
    public void setSpanAndSpacing(int spanCount, int spacing) {
        setSpanCount(spanCount);
        setSpacing(spacing);
        // A new manager is built with the new span count. The lookup must be set after the field
        // is assigned, because applySpanSizeLookup reads layoutManager.
        layoutManager = createLayoutManager(spanCount);
        this.refreshLayout.getRecyclerView().setLayoutManager(layoutManager);
        applySpanSizeLookup();
    }

    public GridLayoutManager createLayoutManager(int spanCount) {
        return new GridLayoutManager(RootApplication.getInstance(), spanCount);
    }

    /**
     * apply span size lookup for header and footer views.
     */
    private void applySpanSizeLookup() {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getSpanSizeForPosition(position);
            }
        });
    }

    /**
     * @param position the position of a view
     * @return the span size for the specified position
     */
    private int getSpanSizeForPosition(int position) {
        // The full-width cases return the manager's span count so they stretch across all columns.
        // They mirror the early returns in getItemOffsets.
        if (adapter.getDataList().size() == 0 && adapter.getItemCount() == 1) {
            return layoutManager.getSpanCount();
        }

        if (adapter.getItemViewType(position) == R.id.item_type_more) {
            return layoutManager.getSpanCount();
        }
        if (adapter.getItemViewType(position) == R.id.item_type_no_more) {
            return layoutManager.getSpanCount();
        }
        return getDefaultSpanSize(position);
    }

    public void detach() {
        if (refreshLayout != null) {
            refreshLayout.getRecyclerView().removeItemDecoration(this);
        }
    }


    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * An override returning true skips all offsets for that item.
     */
    public boolean isOffsetExcluded(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        return false;
    }

    /**
     * @return the default span size of the item
     */
    public int getDefaultSpanSize(int position) {
        return 1;
    }
}
