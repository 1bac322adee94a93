/*
 * Hosts a two-level goods browser: a fixed row of goods-type tabs above a scrollable row of
 * category tabs bound to a ViewPager. One "get99GoodsCfg" request supplies both lists. The
 * categories go into the list shared with Goods99Adapter, and the types become tabs. The selected
 * type's title and key live in public fields that each page fragment reads. Fragments register as
 * CategoryChangeListener so that a type tab change makes every one of them reload.
 */
package com.belrarel.app.goods99;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.ResponseErrorHandler;
import com.belrarel.app.data.CateData;
import com.belrarel.app.goods99.data.Goods99Data;
import com.belrarel.app.goods99.data.GoodsTypeListData;
import com.jalrera.library.DataField;
import com.jalrera.library.ViewId;
import com.jalrera.library.util.ActivityLauncher;
import com.jalrera.library.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Goods99Activity extends GyqActivity {

    /**
     * This same list instance is handed to Goods99Adapter, so it must be changed in place rather
     * than replaced.
     */
    @DataField
    private List<CateData> cateList = new ArrayList<>();

    @ViewId(R.id.tab_layout_1)
    TabLayout typeTabLayout;
    @ViewId(R.id.tab_layout)
    TabLayout cateTabLayout;
    @ViewId(R.id.tab_viewpager)
    ViewPager viewPager;

    @ViewId(R.id.foreground_back)
    View backView;

    private Goods99Adapter adapter;
    /**
     * Read directly by Goods99ListFragment for its request's TypeKey and for click reporting. Both
     * stay empty until the config response arrives.
     */
    public String currentTitle = "";
    public String currentTypeKey = "";

    public interface CategoryChangeListener {
        void onCategoryChanged();
    }

    /**
     * Filled by the page fragments through addCategoryChangeListener. Each entry is notified on
     * every type tab selection.
     */
    private ArrayList<CategoryChangeListener> categoryChangeListeners = new ArrayList<>();

    public static void start(Context context) {

        ActivityLauncher.start(context, Goods99Activity.class);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_goods99);


        // Views are set up before the request so that the adapter exists when the response reaches
        // setupCates.
        initViews();

        loadConfig();
    }

    private void initViews() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new Goods99Adapter(getSupportFragmentManager(), cateList);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        // Category tab titles come from the adapter's getPageTitle, and the tabs follow the
        // pager's page count.
        cateTabLayout.setupWithViewPager(viewPager);
        cateTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

    }

    private void loadConfig() {
        GyqRequest request = new GyqRequest("Goods", "get99GoodsCfg");
        getTaskClient().executeRequestWithCallback(request, new ResponseErrorHandler<Goods99Data>() {

            @Override
            public void onResult(Goods99Data data, String msg) {
                // A null result is ignored, so the screen keeps its empty tabs and pages.
                if (data == null) {
                    return;
                }
                handleData(data);
            }

            // This overload only returns. It does not call handleData, so only the two-argument
            // callback fills the screen.
            @Override
            public void onResult(Goods99Data data) {
                if (data == null) {
                    return;
                }
            }

        });
    }

    private void handleData(Goods99Data data) {
        // Each part is applied only when its list is non-empty. For example, a response with types
        // but no categories adds type tabs while the pager stays empty.
        if (!CollectionUtils.isEmpty(data.GoodsTypeList)) {
            setupTypeTabs(data.GoodsTypeList);
        }
        if (!CollectionUtils.isEmpty(data.CateSet)) {
            setupCates(data);
        }

    }

    private void setupTypeTabs(List<GoodsTypeListData> typeList) {
        // Old tabs are cleared first, so a repeated response rebuilds the type row instead of
        // appending to it.
        typeTabLayout.removeAllTabs();
        typeTabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < typeList.size(); i++) {
            GoodsTypeListData nodeData = typeList.get(i);
            // The first type becomes the current one by default, so fragments created before any
            // tab is tapped query with its key.
            if (i == 0) {
                currentTitle = nodeData.Title;
                currentTypeKey = nodeData.TypeKey;
            }
            TabLayout.Tab tab = typeTabLayout.newTab();
            View tagItemView = LayoutInflater.from(this).inflate(R.layout.activity_goods99_tagitem, null);
            TextView title = tagItemView.findViewById(android.support.v4.R.id.text);
            title.setText(nodeData.Title);
            // The type data rides on the tab as its tag, which is how the selection listener
            // recovers the key.
            tab.setTag(nodeData);
            tab.setCustomView(tagItemView);
            typeTabLayout.addTab(tab);
        }
        typeTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                GoodsTypeListData nodeData = (GoodsTypeListData) tab.getTag();
                // A tab without a tag keeps the previous title and key, yet the listeners below
                // are still notified.
                if (nodeData != null) {
                    currentTitle = nodeData.Title;
                    currentTypeKey = nodeData.TypeKey;
                }

                // Every registered fragment reloads, not only the visible page.
                Iterator<CategoryChangeListener> it = categoryChangeListeners.iterator();
                while (it.hasNext()) {
                    CategoryChangeListener changeListener = it.next();
                    changeListener.onCategoryChanged();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void setupCates(Goods99Data data) {
        // Cleared and refilled in place because the adapter holds this exact list reference.
        // notifyDataSetChanged then makes the pager ask getItemPosition about each existing page.
        cateList.clear();
        cateList.addAll(data.CateSet);
        adapter.notifyDataSetChanged();
    }

    public void addCategoryChangeListener(CategoryChangeListener changeListener) {
        categoryChangeListeners.add(changeListener);
    }
}
