package com.belrarel.app;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonElement;
import com.jalrera.library.more.MoreAdapter;
import com.jalrera.library.more.RefreshMoreLayout;
import com.jalrera.library.task.TaskClient;
import com.jalrera.library.task.http.HttpParams;
import com.jalrera.library.task.http.HttpRequest;
import com.jalrera.library.widget.PerformanceAdapter;
import com.jalrera.library.widget.ViewByIdHolder;
import com.qianlai.miaotao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表：按页(Page 从 1 开始，PageSize)请求 request，把接口数据 D 转成条目 I 追加到列表；
 * 最后一项是"加载更多"/"没有更多"(或空列表图)的 footer
 */
public abstract class GyqAdapter<D, I> extends PerformanceAdapter<ViewByIdHolder> implements MoreAdapter {
    private static final int TYPE_EMPTY = -1;
    private static final int PAGE_SIZE = 20;

    private final TaskClient client;
    private final HttpRequest request;
    /**
     * Replaced by a new list on every refresh, so callers holding getDataList() keep the old list
     * after a refresh.
     */
    private List<I> items = new ArrayList<>();
    /**
     * Number of pages already shown; loadMore uses it as the next 0-based page index.
     */
    private int loadedPages;
    /**
     * Increased by every onLoad; a callback acts only if its captured value still equals this, so
     * only the newest request updates the adapter.
     */
    private int generation;
    private boolean loading;
    /**
     * Starts true, so the footer shows the loading view before the first response.
     */
    private boolean more = true;
    private boolean loadMoreEnabled = true;
    /**
     * While false, loadMore does nothing, so a hidden page makes no requests.
     */
    private boolean userVisible = true;

    public GyqAdapter(TaskClient client, HttpRequest request) {
        this.client = client;
        this.request = request;
    }

    public HttpParams getParams() {
        return request.getParams();
    }

    public I getItem(int position) {
        return items.get(position);
    }

    public List<I> getDataList() {
        return items;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setUserVisibleHint(boolean visible) {
        userVisible = visible;
    }

    @Override
    public void refresh() {
        onLoad(0, PAGE_SIZE);
    }

    /**
     * Example: after page 0 has loaded, loadedPages is 1, so this requests index 1, which is sent
     * as Page=2.
     */
    @Override
    public void loadMore() {
        if (userVisible) {
            onLoad(loadedPages, PAGE_SIZE);
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasMore() {
        return more;
    }

    /**
     * 请求第 page 页(从 0 开始)，每页 count 条；子类可先改参数
     */
    protected void onLoad(final int page, final int count) {
        // Pre-increment, so a refresh started while a loadMore is in flight makes the older
        // callback's current stale and its result is dropped.
        final int current = ++generation;
        loading = true;
        getParams().put("Page", page + 1).put("PageSize", count);
        client.executeRequestWithCallback(request, new ResponseErrorHandler<D>() {
            @Override
            protected D parseElement(JsonElement element, boolean partial) throws Exception {
                // The raw element goes to the subclass hook only when partial is false and the
                // request is still the newest; isRefresh is true only for page 0.
                if (!partial && current == generation) {
                    GyqAdapter.this.parseElement(element, page == 0);
                }
                return super.parseElement(element, partial);
            }

            @Override
            public void onMessage(D data, String msg) {
                if (current == generation) {
                    // A null data or a null parseList result becomes an empty list, so
                    // onPageLoaded never sees null.
                    List<I> list = data != null ? parseList(data) : null;
                    onPageLoaded(page, list != null ? list : new ArrayList<I>(), count);
                }
            }

            @Override
            public void onFailure(D data, int httpStatus, int code, String msg, Throwable e) {
                super.onFailure(data, httpStatus, code, msg, e);
                // A failed newest request stops paging by clearing more, then rebinds only the
                // footer so it switches from loading to the no-more or empty view.
                if (current == generation) {
                    loading = false;
                    more = false;
                    notifyItemChanged(items.size());
                }
            }
        });
    }

    private void onPageLoaded(int page, List<I> list, int count) {
        loading = false;
        // A page shorter than count ends paging. Example: count 20 and 20 items gives more true;
        // 13 items gives false. setLoadMoreEnabled(false) forces false whatever the size.
        more = loadMoreEnabled && list.size() >= count;
        loadedPages = page + 1;
        if (page == 0) {
            final List<I> oldItems = items;
            final List<I> newItems = new ArrayList<>(list);
            // The diff is computed from the old and new lists before items is swapped, so
            // positions match the old adapter contents.
            DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldItems.size();
                }

                @Override
                public int getNewListSize() {
                    return newItems.size();
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    return GyqAdapter.this.areItemsTheSame(oldItems, newItems, oldItemPosition, newItemPosition);
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    // Always false, so every item matched by areItemsTheSame is dispatched as
                    // changed and rebound with the new data.
                    return false;
                }
            });
            items = newItems;
            if (oldItems.isEmpty()) {
                notifyDataSetChanged(); // inserted before the visible footer, the list would stay scrolled to it
            } else {
                diff.dispatchUpdatesTo(this);
            }
            // The footer sits at position items.size() and is refreshed after each page so its
            // type follows the new more flag and list size.
            notifyItemChanged(items.size());
        } else {
            int start = items.size();
            items.addAll(list);
            onItemRangeChanged(start, list.size());
        }
    }

    /**
     * 新的一页条目已加入列表
     */
    protected void onItemRangeChanged(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);
        notifyItemChanged(items.size());
    }

    protected boolean areItemsTheSame(List<I> oldItems, List<I> newItems, int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
    }

    /**
     * 接口返回的原始数据，isRefresh 为第一页
     */
    protected void parseElement(JsonElement element, boolean isRefresh) {
    }

    protected abstract List<I> parseList(D data);

    protected abstract ViewByIdHolder createItemHolder(ViewGroup parent, int viewType);

    protected int getViewType(int position) {
        return 0;
    }

    /**
     * 列表为空时显示的图片，0 不显示
     */
    protected int getEmptyImageRes() {
        return 0;
    }

    protected View createNoMoreView(ViewGroup parent) {
        return RefreshMoreLayout.createFooterView(parent, R.id.item_type_no_more);
    }

    @Override
    public int getItemCount() {
        // Always one more than the item count for the footer, so an empty list still shows one
        // row.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < items.size()) {
            return getViewType(position);
        }
        // Footer type order: loading view while more is true; then the empty image only for an
        // empty list with a non-zero image resource; otherwise the no-more view.
        if (hasMore()) {
            return R.id.item_type_more;
        }
        return items.isEmpty() && getEmptyImageRes() != 0 ? TYPE_EMPTY : R.id.item_type_no_more;
    }

    @Override
    public ViewByIdHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == R.id.item_type_more) {
            return new ViewByIdHolder(RefreshMoreLayout.createFooterView(parent, viewType));
        } else if (viewType == R.id.item_type_no_more) {
            return new ViewByIdHolder(createNoMoreView(parent));
        } else if (viewType == TYPE_EMPTY) {
            ImageView image = new ImageView(parent.getContext());
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            image.setScaleType(ImageView.ScaleType.CENTER);
            return new ViewByIdHolder(image);
        }
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewByIdHolder holder, int position, List<Object> payloads) {
        if (position < items.size()) {
            // Only item rows go to the base binding; of the footer rows only the empty image is
            // bound here, with the current image resource.
            super.onBindViewHolder(holder, position, payloads);
        } else if (holder.getItemViewType() == TYPE_EMPTY) {
            ((ImageView) holder.itemView).setImageResource(getEmptyImageRes());
        }
    }
}
