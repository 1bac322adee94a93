/*
 * Shows paged search results for a keyword, with one tab per shopping platform. start() passes
 * keyword, extra and platform through the intent. onCreate builds the tabs, selects the one
 * matching platform, and attaches ResultAdapter with a Search/search request carrying Keyword and
 * Extra. The platform field is shared state: the tab listener overwrites it and refreshes, and
 * onLoad copies it into the Type parameter before each page load. parseList also stores the user
 * type from each response, and that value picks the row layout.
 */
package com.belrarel.app.search;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqAdapter;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.UrlRouter;
import com.belrarel.app.data.CommodityData;
import com.belrarel.app.data.CommodityListData;
import com.belrarel.app.user.UserManager;
import com.belrarel.app.util.AppUtils;
import com.belrarel.app.util.CommodityHolder;
import com.jalrera.library.DataField;
import com.jalrera.library.ViewId;
import com.jalrera.library.glide4_7_1.GlideImageLoader;
import com.jalrera.library.more.RefreshMoreLayout;
import com.jalrera.library.task.TaskClient;
import com.jalrera.library.task.http.HttpRequest;
import com.jalrera.library.util.ActivityLauncher;
import com.jalrera.library.widget.ViewByIdHolder;

import java.util.List;

/**
 * 关键字搜索结果：平台 1 淘宝 / 2 拼多多 / 3 京东
 */
public class SearchResultActivity extends GyqActivity {

    /**
     * Tab position i maps to platform PLATFORMS[i], so the screens_platforms string array must
     * list the names in the same order and have at least three entries.
     */
    private static final int[] PLATFORMS = {1, 2, 3};

    public static void start(Context context, String keyword) {
        // Defaults to an empty extra and platform 1.
        start(context, keyword, "", 1);
    }

    public static void start(Context context, String keyword, String extra, int platform) {
        Bundle args = new Bundle();
        args.putString("keyword", keyword);
        args.putString("extra", extra);
        args.putInt("platform", platform);
        ActivityLauncher.start(context, SearchResultActivity.class, args);
    }

    @ViewId(R.id.back)
    View backButton;
    @ViewId(R.id.keyword)
    TextView keywordText;
    @ViewId(R.id.tab_layout)
    TabLayout tabLayout;
    @ViewId(R.id.refresh_more_layout)
    RefreshMoreLayout refreshLayout;

    @DataField
    String keyword;
    @DataField
    String extra;
    @DataField
    int platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        if (savedInstanceState == null) {
            keyword = getIntent().getStringExtra("keyword");
            extra = getIntent().getStringExtra("extra");
            // A missing platform falls back to 1; on recreation these fields are not re-read here.
            platform = getIntent().getIntExtra("platform", 1);
        }

        keywordText.setText(keyword);
        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        backButton.setOnClickListener(backListener);
        // Tapping the keyword text closes the screen the same way the back button does.
        keywordText.setOnClickListener(backListener);

        String[] names = getResources().getStringArray(R.array.screens_platforms);
        for (int i = 0; i < PLATFORMS.length; i++) {
            // Only the tab whose platform equals the incoming one is added as selected; for
            // platform 2 that is position 1.
            tabLayout.addTab(tabLayout.newTab().setText(names[i]), PLATFORMS[i] == platform);
        }
        // The listener is attached after the tabs are added, so the initial selection does not
        // trigger a refresh; the explicit refresh below does the first load.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                platform = PLATFORMS[tab.getPosition()];
                refreshLayout.refresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        GyqRequest request = new GyqRequest("Search", "search");
        request.getParams().put("Keyword", keyword).put("Extra", extra);
        refreshLayout.setAdapter(new ResultAdapter(getTaskClient(), request));
        refreshLayout.refresh();
    }

    private class ResultAdapter extends GyqAdapter<CommodityData, CommodityListData> {

        ResultAdapter(TaskClient client, HttpRequest request) {
            super(client, request);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // Adds a horizontal divider drawable between rows whenever the adapter is attached to
            // a RecyclerView.
            DividerItemDecoration decoration = new DividerItemDecoration(SearchResultActivity.this, DividerItemDecoration.VERTICAL);
            decoration.setDrawable(getResources().getDrawable(R.drawable.line_horizontal_eee));
            recyclerView.addItemDecoration(decoration);
        }

        @Override
        protected void onLoad(int page, int count) {
            // Written before every page request, so paging after a tab switch keeps using the new
            // platform; Keyword and Extra stay as they were set at creation.
            getParams().put("Type", platform);
            super.onLoad(page, count);
        }

        @Override
        protected List<CommodityListData> parseList(CommodityData data) {
            // Stores the user type from every response before returning the rows, so getViewType
            // sees the latest value.
            UserManager.setUserType(data.UserType);
            return data.List;
        }

        @Override
        protected int getViewType(int position) {
            // All rows share one type, chosen by the stored user type: 1 (the vip layout) for
            // operators, 2 otherwise.
            return UserManager.isOperator() ? 1 : 2;
        }

        @Override
        protected ViewByIdHolder createItemHolder(ViewGroup parent, int viewType) {
            int layout = viewType == 1 ? R.layout.common_commodity_horizontal_vip : R.layout.common_commodity_horizontal_no_vip;
            return new CommodityHolder(getLayoutInflater().inflate(layout, parent, false));
        }

        @Override
        public void bindItemView(ViewByIdHolder vh, int position, boolean isNewData, List<Object> payloads) {
            CommodityHolder holder = (CommodityHolder) vh;
            final CommodityListData item = getItem(position);
            AppUtils.bindCommodity(holder, item);
            GlideImageLoader.with(SearchResultActivity.this).load(item.PicUrl)
                    .apply(AppUtils.buildImageOptions().placeholder(R.drawable.placeholder_square)).into(holder.cover);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.open(SearchResultActivity.this, item.Url);
                }
            });
        }
    }
}
