/*
 * Lists group-purchase goods from Index/groupPurchaseGoodsList under a header row, with a title
 * that fades in as the list scrolls. The adapter's parseList inserts an empty entry at index 0 so
 * position 0 renders the header layout and goods start at position 1, while parseElement keeps the
 * response's Rule array in strategyRules for the header's strategy dialog. The scroll offset is
 * read from the LinearLayoutManager both in a scroll listener and whenever a holder is created,
 * and each reading goes through updateTitleAlpha. The list reloads on every onResume.
 */
package com.belrarel.app.myGroupBooking;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.qianlai.miaotao.R;
import com.belrarel.app.GyqAdapter;
import com.belrarel.app.GyqApplication;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.analytics.EventReporter;
import com.belrarel.app.data.GroupBookingData;
import com.belrarel.app.data.GroupBookingStrategyData;
import com.belrarel.app.dialog.GroupBookingStrategyFragment;
import com.belrarel.app.util.AppUtils;
import com.belrarel.app.util.SafeClickListener;
import com.jalrera.library.DataField;
import com.jalrera.library.Logger;
import com.jalrera.library.RootActivity;
import com.jalrera.library.ViewId;
import com.jalrera.library.glide4_7_1.GlideImageLoader;
import com.jalrera.library.json.JsonUtils;
import com.jalrera.library.more.RefreshMoreLayout;
import com.jalrera.library.task.TaskClient;
import com.jalrera.library.task.http.HttpRequest;
import com.jalrera.library.util.ActivityLauncher;
import com.jalrera.library.util.DisplayUtils;
import com.jalrera.library.widget.ViewByIdHolder;

import java.util.ArrayList;
import java.util.List;

public class GroupBookingActivity extends RootActivity {

    @ViewId(id = R.id.title_name)
    TextView titleView;

    @ViewId(id = R.id.background)
    View backgroundView;

    @ViewId(id = R.id.refresh_more_layout)
    RefreshMoreLayout refreshLayout;

    private GroupBookingAdapter adapter;

    /**
     * Rules for the strategy dialog; null until a response containing Rule arrives, then replaced
     * wholesale by each such response.
     */
    @DataField
    public ArrayList<GroupBookingStrategyData> strategyRules;

    public static void start (Context context) {
        ActivityLauncher.start(context, GroupBookingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_group_booking);
        setupAdapter();
        setupScrollListener();
    }

    /**
     * Last measured scroll offset, treated as pixels by updateTitleAlpha and written by both the
     * scroll listener and createItemHolder.
     */
    @DataField
    int scrollY = 0;

    private void setupScrollListener () {
        // The title starts fully transparent before any scrolling happens.
        updateTitleAlpha(0);
        refreshLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The offset is re-read from the layout manager rather than summed from dy, so
                // each reading does not depend on earlier callbacks; the cast requires a
                // LinearLayoutManager.
                GroupBookingActivity.this.scrollY = AppUtils.getScrollOffset((LinearLayoutManager) recyclerView.getLayoutManager());
                Logger.debug("GroupBookingFragment.this.scrollY: " + GroupBookingActivity.this.scrollY);
                updateTitleAlpha(GroupBookingActivity.this.scrollY);
            }
        });
    }

    // Fades the title in over the first 50dp of scrolling
    private void updateTitleAlpha (int scrollY) {
        // Converting to dp keeps the 50dp fade distance the same on any density: 25dp gives alpha
        // 0.5, 80dp clamps to 1, and 0 or a negative offset leaves alpha at 0.
        scrollY = DisplayUtils.px2dp(GyqApplication.getInstance(), scrollY);

        float alpha = 0f;
        if (scrollY > 0) {
            alpha = scrollY / 50f;
            if (alpha < 0) {
                alpha = 0;
            }else if (alpha > 1) {
                alpha = 1;
            }
        }
        titleView.setAlpha(alpha);
    }

    /**
     * Loading starts from the refresh in onResume, not here.
     */
    private void setupAdapter () {
        GyqRequest request = new GyqRequest("Index", "groupPurchaseGoodsList");
        adapter = new GroupBookingAdapter(getTaskClient(), request);
        refreshLayout.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshLayout.refresh();
    }

    private class GroupBookingAdapter extends GyqAdapter<List<GroupBookingData>, GroupBookingData> {

        public GroupBookingAdapter(TaskClient client, HttpRequest request) {
            super(client, request);
        }

        @Override
        protected List<GroupBookingData> parseList(List<GroupBookingData> data) {
            // Hiding the background runs each time a list is parsed; the insert below shifts every
            // goods item down by one position so positions line up with getViewType.
            backgroundView.setVisibility(View.GONE);
            // Placeholder entry for the header item
            data.add(0, new GroupBookingData());
            return data;
        }

        @Override
        protected ViewByIdHolder createItemHolder(ViewGroup parent, int viewType) {
            // Each new holder re-reads the offset and updates the title, so the alpha follows the
            // list even when no scroll callback has fired, such as after the data is replaced.
            scrollY = AppUtils.getScrollOffset((LinearLayoutManager) refreshLayout.getRecyclerView().getLayoutManager());
            updateTitleAlpha(scrollY);
            // Type 1 comes from getViewType only for position 0 and gets the header layout; every
            // other position gets the goods row layout, both in the same holder class.
            if (viewType == 1) {
                return new GroupBookingItemHolder(getLayoutInflater().inflate(R.layout.fragment_group_booking_bg, parent, false));
            }
            return new GroupBookingItemHolder(getLayoutInflater().inflate(R.layout.fragment_group_booking_list, parent, false));
        }

        @Override
        protected int getViewType(int position) {
            if (position == 0) {
                return 1;
            }
            return 2;
        }

        @Override
        protected void parseElement(JsonElement element, boolean isRefresh) {
            // The base class handles the element first, then the Rule array is parsed from the
            // same object; a response without Rule leaves the earlier rules in place.
            super.parseElement(element, isRefresh);
            JsonObject object = element.getAsJsonObject();
            if (object.has("Rule")) {
                List<GroupBookingStrategyData> strategyData = JsonUtils.parseList(object.get("Rule").getAsJsonArray(), new TypeToken<GroupBookingStrategyData>() {}.getType());
                strategyRules = new ArrayList<>();
                strategyRules.addAll(strategyData);
            }
        }

        @Override
        public void bindItemView(ViewByIdHolder holder, int position, boolean isNewData, List<Object> payloads) {
            final GroupBookingItemHolder groupBookingItemHolder = (GroupBookingItemHolder) holder;
            // Margins are reset on every bind because holders are recycled; without this a row
            // that once sat at position 1 would keep its negative top margin elsewhere.
            AppUtils.setMargins(groupBookingItemHolder.itemView, 0, 0, 0, 0);
            if (position == 0) {
                groupBookingItemHolder.myGroupBookingView.setOnClickListener(new SafeClickListener() {
                    @Override
                    public void onSafeClick(View view) {
                        MyGroupBookingActivity.start(GroupBookingActivity.this);
                        EventReporter.reportClick("Shopping1Yuan", "我的拼团");
                    }
                });
                groupBookingItemHolder.groupBookingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // strategyRules is passed as it stands, so it is still null if the dialog
                        // opens before any response with Rule has arrived.
                        GroupBookingStrategyFragment.show(GroupBookingActivity.this, null, strategyRules);
                        EventReporter.reportClick("Shopping1Yuan", "拼团攻略");
                    }
                });
            }else{
                if (position == 1) {
                    // The first goods item overlaps the header background
                    AppUtils.setMargins(groupBookingItemHolder.itemView, 0, -DisplayUtils.dpToPx(GyqApplication.getInstance(), 300.0F), 0, 0);
                }
                // Positions from 1 onward map straight to goods because of the entry inserted at
                // index 0 in parseList.
                final GroupBookingData data = getItem(position);
                GlideImageLoader.with(GroupBookingActivity.this).load(data.Pic).apply(AppUtils.buildImageOptions().placeholder(R.drawable.placeholder_square)).into(groupBookingItemHolder.coverView);
                groupBookingItemHolder.titleView.setText(data.Title);
                groupBookingItemHolder.pinNumberView.setText(data.GroupScale);
                groupBookingItemHolder.salesView.setText(data.SalesNum);
                groupBookingItemHolder.priceView.setText(data.GroupPurchasePrice);
                // The whole row and its buy button report the same click event and open the same
                // Url.
                groupBookingItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventReporter.reportClick("Shopping1YuanGoodsClick", data.Title);
                        UrlRouter.open(GroupBookingActivity.this, data.Url);
                    }
                });
                groupBookingItemHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventReporter.reportClick("Shopping1YuanGoodsClick", data.Title);
                        UrlRouter.open(GroupBookingActivity.this, data.Url);
                    }
                });
            }
        }
    }

    /**
     * One holder serves both layouts: the header binds only myGroupBookingView and
     * groupBookingView, and goods rows use the other six views.
     */
    private static class GroupBookingItemHolder extends ViewByIdHolder {
        @ViewId(id = R.id.iv_cover)
        ImageView coverView;
        @ViewId(id = R.id.tv_title)
        TextView titleView;
        @ViewId(id = R.id.pin_number)
        TextView pinNumberView;
        @ViewId(id = R.id.tv_sales_num)
        TextView salesView;
        @ViewId(id = R.id.tv_group_purchase_price)
        TextView priceView;
        @ViewId(id = R.id.btn)
        Button buyButton;

        @ViewId(id = R.id.my_group_booking)
        View myGroupBookingView;
        @ViewId(id = R.id.group_booking_gl)
        View groupBookingView;

        public GroupBookingItemHolder(View view) {
            super(view);
        }
    }
}
