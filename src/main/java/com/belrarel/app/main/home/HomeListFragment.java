/*
 * Shows one category's commodity list inside a parent HomeFragment, loaded page by page through an
 * adapter that calls "Index"/"indexNext" with the category id and the current sort. The sortOrder
 * field is shared: the sort tabs set it, onLoad sends it as "Sort" before each request, and item
 * clicks turn it back into a label for analytics. Parent refreshes arrive through
 * HomeRefreshListener, so the fragment registers with its parent in onViewCreated and unregisters
 * in onDestroyView. The category must come in through newInstance, because onViewCreated reads it.
 */
package com.belrarel.app.main.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqAdapter;
import com.belrarel.app.GyqFragment;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.EventReporter;
import com.belrarel.app.data.CateData;
import com.belrarel.app.data.CommodityData;
import com.belrarel.app.data.CommodityListData;
import com.belrarel.app.user.UserManager;
import com.belrarel.app.util.AppUtils;
import com.belrarel.app.util.CommodityHolder;
import com.belrarel.app.util.CornerTransform;
import com.belrarel.app.util.GyqGridLayoutHelp;
import com.jalrera.library.DataField;
import com.jalrera.library.ViewId;
import com.jalrera.library.glide4_7_1.GlideImageLoader;
import com.jalrera.library.more.RefreshMoreLayout;
import com.jalrera.library.task.TaskClient;
import com.jalrera.library.task.http.HttpRequest;
import com.jalrera.library.widget.ViewByIdHolder;

import java.util.HashMap;
import java.util.List;

public class HomeListFragment extends GyqFragment implements HomeFragment.HomeRefreshListener {

    private static final String ARG_CATE_DATA = "ARG_CATE_DATA";

    @ViewId(R.id.refresh_more_layout)
    private RefreshMoreLayout refreshLayout;

    @ViewId(R.id.tv_news)
    TextView newsTab;

    @ViewId(R.id.tv_recommend)
    TextView recommendTab;

    @ViewId(R.id.tv_amount)
    TextView salesTab;

    @ViewId(R.id.layout_sort)
    View sortLayout;

    @DataField
    private CateData cate;

    CommodityAdapter adapter;

    private GyqGridLayoutHelp gridHelper;

    /**
     * Starts on the same value as the news tab, so the first load uses the news sort before any
     * tab is tapped.
     */
    private String sortOrder = "UpdateTime desc";

    public HomeListFragment() {
        // Required empty public constructor
    }

    /**
     * The category goes into the arguments Bundle, which the fragment keeps across recreation, and
     * onCreate reads it back into cate.
     */
    public static HomeListFragment newInstance(CateData cate) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_CATE_DATA, cate);
        HomeListFragment fragment = new HomeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments cate stays unset, and the later reads of cate.CateId and
        // cate.ForbidSort depend on it being set.
        if (getArguments() != null) {
            cate = getArguments().getParcelable(ARG_CATE_DATA);
        }
    }

    public CateData getCate() {
        return cate;
    }

    @Nullable
    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registering lets a parent-wide refresh reach this list; the matching removal in
        // onDestroyView stops calls into a view that is gone.
        HomeFragment homeFragment = (HomeFragment) getParentFragment();
        if (homeFragment != null) {
            homeFragment.addRefreshListener(this);
        }

        GyqRequest request = new GyqRequest("Index", "indexNext");
        // The request and its params map are built once per view; onLoad adds the Sort key to this
        // same map before every load.
        request.getParams().put("CateId", cate.CateId);

        adapter = new CommodityAdapter(getTaskClient(), request);

        // Only ForbidSort == 1 hides the sort bar; 0 or any other value shows it.
        sortLayout.setVisibility(cate.ForbidSort == 1 ? View.GONE : View.VISIBLE);

        refreshLayout.setAdapter(adapter);
        // The helper is kept in a field so onDestroyView can detach it.
        gridHelper = new GyqGridLayoutHelp(refreshLayout, true);

        refreshLayout.refresh();

        bindSortListeners();
    }

    private void bindSortListeners() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                // The tapped view is matched by reference against the three tabs, and each match
                // records the category name with that tab's label for the analytics event.
                if (v == newsTab) {
                    map.put(EventReporter.resolveValue(cate.Name), "最新");
                    sortOrder = "UpdateTime desc";
                } else if (v == recommendTab) {
                    map.put(EventReporter.resolveValue(cate.Name), "推荐");
                    sortOrder = "RecommendTime desc";
                } else if (v == salesTab) {
                    map.put(EventReporter.resolveValue(cate.Name), "销量");
                    sortOrder = "SalesNum desc";
                }

                EventReporter.reportEventWithParams("MainGoodsFiltrate", map);
                // All three tabs are reset to grey before the tapped one is colored red, so only
                // one tab looks selected; the cast assumes v is one of these TextViews.
                newsTab.setTextColor(0xff999999);
                recommendTab.setTextColor(0xff999999);
                salesTab.setTextColor(0xff999999);
                ((TextView) v).setTextColor(0xffff4040);

                if (!refreshLayout.canScrollVertically(-1)) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) refreshLayout.getRecyclerView().getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
                // The refresh starts a new load, and onLoad then sends the sortOrder set above.
                refreshLayout.refresh();
            }
        };

        newsTab.setOnClickListener(listener);
        recommendTab.setOnClickListener(listener);
        salesTab.setOnClickListener(listener);
    }

    @Override
    public void reload() {
        super.reload();
        refreshLayout.refresh();
    }

    @Override
    public void refresh() {
        refreshLayout.refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (gridHelper != null) {
            gridHelper.detach();
        }
        // Unregistering here pairs with addRefreshListener in onViewCreated.
        HomeFragment homeFragment = (HomeFragment) getParentFragment();
        if (homeFragment != null) {
            homeFragment.removeRefreshListener(this);
        }
    }


    /**
     * An inner class, so it reads the fragment's live sortOrder and cate; it pages through
     * CommodityData responses and shows their CommodityListData items.
     */
    private class CommodityAdapter extends GyqAdapter<CommodityData, CommodityListData> {

        private CommodityAdapter(TaskClient taskClient, HttpRequest request) {
            super(taskClient, request);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // Draws a thin line between rows using the line_horizontal_eee drawable.
            DividerItemDecoration decoration = new DividerItemDecoration(HomeListFragment.this.getContext(), DividerItemDecoration.VERTICAL);
            decoration.setDrawable(HomeListFragment.this.getResources().getDrawable(R.drawable.line_horizontal_eee));
            recyclerView.addItemDecoration(decoration);
        }

        @Override
        protected void onLoad(int page, int count) {
            // Writing Sort just before each load makes every page use the latest tab choice. The
            // outer adapter field already points to this instance, because the first load only
            // starts at refresh, after the assignment.
            adapter.getParams().put("Sort", sortOrder);
            super.onLoad(page, count);
        }

        @Override
        protected List<CommodityListData> parseList(CommodityData data) {
            // Each parsed page also updates the global user type, which getViewType reads, so the
            // layout chosen can change after any response.
            UserManager.setUserType(data.UserType);
            return data.List;
        }

        @Override
        protected int getViewType(int position) {
            // All rows get the same type for a given user state: 1 (operator) gives the vip layout
            // in createItemHolder, and 2 gives the non-vip layout.
            return UserManager.isOperator() ? 1 : 2;
        }

        @Override
        protected ViewByIdHolder createItemHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new CommodityHolder(HomeListFragment.this.getLayoutInflater().inflate(R.layout.common_commodity_vip, parent, false));
            }
            return new CommodityHolder(HomeListFragment.this.getLayoutInflater().inflate(R.layout.common_commodity_no_vip, parent, false));
        }

        @Override
        public void bindItemView(ViewByIdHolder vh, int position, boolean isNewData, List<Object> payloads) {
            final CommodityHolder holder = (CommodityHolder) vh;
            final CommodityListData item = getItem(position);
            AppUtils.bindCommodity(holder, item);

            // Loads the cover with rounded corners and a square placeholder; it is tied to the
            // fragment through GlideImageLoader.with(HomeListFragment.this).
            GlideImageLoader.with(HomeListFragment.this)
                    .load(item.PicUrl)
                    .apply(AppUtils.buildImageOptions().transform(new CornerTransform(5, 3))
                            .placeholder(R.drawable.placeholder_square))
                    .into(holder.cover);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the item's URL and then reports two events. The sort label comes from
                    // sortOrder: after the recommend tab sets "RecommendTime desc", the label is
                    // the recommend tab's text. An unmatched value leaves the label empty.
                    UrlRouter.open(HomeListFragment.this.getActivity(), item.Url);

                    EventReporter.reportClick("MainGoodsItem", cate.Name);
                    HashMap<String, String> map = new HashMap<>();
                    String sort = "";
                    switch (sortOrder) {
                        case "UpdateTime desc":
                            sort = "最新";
                            break;
                        case "RecommendTime desc":
                            sort = "推荐";
                            break;
                        case "SalesNum desc":
                            sort = "销量";
                    }
                    map.put(EventReporter.resolveValue(cate.Name), sort);
                    EventReporter.reportEventWithParams("MainGoodsItemDetail", map);
                }
            });
        }
    }

}
