/*
 * Lists goods returned by the Search/searchByGoodsId request for the GoodsId passed in the intent,
 * inside a refresh layout that loads as soon as the activity is created. Each response also sets
 * the global user type through UserManager. getViewType then reads that type to choose, for every
 * row, between the two commodity layouts. A tap opens the item's URL and reports a
 * "RecommendClick" event.
 */
package com.belrarel.app.search;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.qianlai.miaotao.R;
import com.belrarel.app.analytics.EventReporter;
import com.belrarel.app.GyqAdapter;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.data.CommodityData;
import com.belrarel.app.data.CommodityListData;
import com.belrarel.app.user.UserManager;
import com.belrarel.app.util.AppUtils;
import com.belrarel.app.util.CommodityHolder;
import com.jalrera.library.DataField;
import com.jalrera.library.RootActivity;
import com.jalrera.library.ViewId;
import com.jalrera.library.glide4_7_1.GlideImageLoader;
import com.jalrera.library.more.RefreshMoreLayout;
import com.jalrera.library.task.TaskClient;
import com.jalrera.library.task.http.HttpRequest;
import com.jalrera.library.widget.ViewByIdHolder;

import java.util.List;

public class RecommendActivity extends RootActivity {

    @DataField
    private String goodsId;

    @ViewId(value = R.id.refresh_more_layout)
    private RefreshMoreLayout refreshLayout;

    RecommendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_item_list);
        if (savedInstanceState == null) {
            goodsId = getIntent().getStringExtra("GoodsId");
        }
        GyqRequest request = new GyqRequest("Search", "searchByGoodsId");
        // The request goes out with whatever goodsId holds, and no null check is made.
        request.getParams().put("GoodsId",goodsId);
        adapter = new RecommendAdapter(getTaskClient(), request);
        refreshLayout.setAdapter(adapter);
        // init runs before refresh so the first load goes through a prepared layout.
        refreshLayout.init();
        refreshLayout.refresh();
    }

    class RecommendAdapter extends GyqAdapter<CommodityData,CommodityListData> {

        public RecommendAdapter(TaskClient client, HttpRequest request) {
            super(client, request);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // The divider is added when the adapter is attached, using the activity as the
            // context.
            DividerItemDecoration itemDecoration = new DividerItemDecoration(RecommendActivity.this, DividerItemDecoration.VERTICAL);
            itemDecoration.setDrawable(RecommendActivity.this.getResources().getDrawable(R.drawable.line_horizontal_eee));
            recyclerView.addItemDecoration(itemDecoration);
        }

        @Override
        protected void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
        }



        @Override
        protected List<CommodityListData> parseList(CommodityData responseData) {
            // Stores the user type from each response before the list is returned, so getViewType
            // sees the type sent with this page.
            UserManager.setUserType(responseData.UserType);
            return responseData.List;
        }

        @Override
        protected int getViewType(int position) {
            // Every row gets the same type: 1, the vip layout, for an operator and 2, the no-vip
            // layout, otherwise. The choice can change after each response updates the user type.
            if (UserManager.isOperator()) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        protected int getEmptyImageRes() {
            return R.drawable.img_no_search;
        }

        @Override
        protected ViewByIdHolder createItemHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new CommodityHolder(getLayoutInflater().inflate(R.layout.common_commodity_horizontal_vip, parent, false));
            } else {
                return new CommodityHolder(getLayoutInflater().inflate(R.layout.common_commodity_horizontal_no_vip, parent, false));
            }
        }

        @Override
        public void bindItemView(ViewByIdHolder viewHolder, int position, boolean isNewData, List<Object> payloads) {

            final CommodityHolder holder = (CommodityHolder) viewHolder;
            final CommodityListData commodityListData = getItem(position);
            // Shared commodity fields are bound by AppUtils, and only the cover image and click
            // are set here.
            AppUtils.bindCommodity(holder, commodityListData);
            GlideImageLoader.with(RecommendActivity.this).load(commodityListData.PicUrl).
                    apply(AppUtils.buildImageOptions().placeholder(R.drawable.placeholder_square)).into(holder.cover);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Captures this row's item, so the listener is replaced on each bind.
                    UrlRouter.open(RecommendActivity.this, commodityListData.Url);
                    EventReporter.reportEvent("RecommendClick");

                }
            });
        }
    }
}
