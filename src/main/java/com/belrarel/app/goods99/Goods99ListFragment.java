/*
 * Shows one category's paged goods list inside Goods99Activity, querying "get99Goods" with the
 * category id and the activity's current type key. Its RefreshMoreLayout is driven by an inner
 * GyqAdapter subclass that parses each page, records the user type and uses it to pick one of two
 * item layouts. The fragment registers with the activity and, on a type change, rewrites the
 * request params and reloads from the top. Item clicks report analytics events and route to the
 * item's URL.
 */
package com.belrarel.app.goods99;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class Goods99ListFragment extends GyqFragment implements Goods99Activity.CategoryChangeListener {

    /**
     * Set from the arguments written by newInstance, and compared by Goods99Adapter to decide
     * whether this page stays.
     */
    @DataField
    private CateData cate;

    @ViewId(R.id.refresh_more_layout)
    private RefreshMoreLayout refreshLayout;
    @ViewId(R.id.go_top)
    View goTopView;

    CateListAdapter adapter;

    private GyqGridLayoutHelp gridHelper;

    private Goods99Activity parentActivity;

    public static Goods99ListFragment newInstance(CateData cate) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_CATE_DATA, cate);
        Goods99ListFragment fragment = new Goods99ListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_CATE_DATA = "ARG_CATE_DATA";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read on every create, so the category survives fragment recreation through its
        // arguments.
        cate = getArguments().getParcelable(ARG_CATE_DATA);
    }

    public CateData getCate() {
        return cate;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods99_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final GyqRequest request = new GyqRequest("goods", "get99Goods");
        // Assumes the host is a Goods99Activity, which supplies the type key and receives this
        // fragment as a listener.
        parentActivity = (Goods99Activity) getActivity();

        if (parentActivity != null) {
            parentActivity.addCategoryChangeListener(this);
        }
        request.getParams().put("CateId", cate.CateId);
        request.getParams().put("TypeKey", parentActivity.currentTypeKey);

        // The adapter keeps this request, and onCategoryChanged later edits its params through
        // adapter.getParams before refreshing.
        adapter = new CateListAdapter(getTaskClient(), request);
        adapter.setLoadMoreEnabled(true);
        refreshLayout.setAdapter(adapter);
        // Created here and detached in onDestroy.
        gridHelper = new GyqGridLayoutHelp(refreshLayout, true);
        refreshLayout.refresh();

        this.goTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canScrollVertically(-1) is true only when content lies above the current
                // position, so a tap at the top does nothing.
                if (refreshLayout.canScrollVertically(-1)) {
                    refreshLayout.getRecyclerView().smoothScrollToPosition(0);
                }
            }
        });

        refreshLayout.refresh();
    }

    @Override
    public void onCategoryChanged() {
        // Reload from the top with the goods type selected in the activity
        adapter.getParams().put("CateId", Goods99ListFragment.this.cate.CateId);
        adapter.getParams().put("TypeKey", Goods99ListFragment.this.parentActivity.currentTypeKey);
        ((LinearLayoutManager) refreshLayout.getRecyclerView().getLayoutManager()).scrollToPositionWithOffset(0, 0);
        refreshLayout.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (gridHelper != null) {
            gridHelper.detach();
        }
    }

    private class CateListAdapter extends GyqAdapter<CommodityData, CommodityListData> {

        private CateListAdapter(TaskClient taskClient, HttpRequest request) {
            super(taskClient, request);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // A horizontal-rule divider is added each time the adapter is attached to a
            // RecyclerView.
            DividerItemDecoration decoration = new DividerItemDecoration(Goods99ListFragment.this.getContext(),
                    DividerItemDecoration.VERTICAL);
            decoration.setDrawable(Goods99ListFragment.this.getResources().getDrawable(R.drawable.line_horizontal_eee));
            recyclerView.addItemDecoration(decoration);
        }

        @Override
        protected void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
        }

        @Override
        protected List<CommodityListData> parseList(CommodityData data) {
            // Each parsed page updates the global user type, which getViewType then reads for
            // every row.
            UserManager.setUserType(data.UserType);

            return data.List;
        }

        @Override
        protected View createNoMoreView(ViewGroup parent) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.no_more_item_99, parent, false);
        }

        @Override
        protected int getViewType(int position) {
            // Operators get view type 1, the VIP layout. Everyone else gets type 2 and the non-VIP
            // layout, so one page shows a single layout type throughout.
            if (UserManager.isOperator()) {
                return 1;
            }
            return 2;
        }

        @Override
        protected ViewByIdHolder createItemHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new CommodityHolder(Goods99ListFragment.this.getLayoutInflater()
                        .inflate(R.layout.common_commodity_vip, parent, false));
            }
            return new CommodityHolder(Goods99ListFragment.this.getLayoutInflater()
                    .inflate(R.layout.common_commodity_no_vip, parent, false));
        }

        @Override
        public void bindItemView(final ViewByIdHolder vh, int position, boolean isNewData,
                                      List<Object> payloads) {

            CommodityHolder holder = (CommodityHolder) vh;

            final CommodityListData item = getItem(position);

            AppUtils.bindCommodity(holder, item);
            GlideImageLoader.with(Goods99ListFragment.this)
                    .load(item.PicUrl)
                    .apply(AppUtils.buildImageOptions()
                            .transform(new CornerTransform(5, 3))
                            .placeholder(R.drawable.placeholder_square))
                    .into(holder.cover);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Both events use the type title held by the activity when the row is tapped,
                    // not when it was loaded.
                    EventReporter.reportClick("Goods99ItemClick", parentActivity.currentTitle);
                    HashMap<String, String> map = new HashMap<>();
                    // The map key is the resolved type title and the value is this page's category
                    // name.
                    map.put(EventReporter.resolveValue(parentActivity.currentTitle), Goods99ListFragment.this.cate.Name);
                    EventReporter.reportEventWithParams("Goods99ItemClickDetail", map);

                    // Opens the item's own URL with the host activity.
                    UrlRouter.open(Goods99ListFragment.this.getActivity(), item.Url);
                }
            });
        }

    }

}
