/*
 * Shows QuickCut time slots as tabs over a ViewPager, one page per slot. It opens on the slot that
 * matches a requested time, or else on a slot whose status is 1. The activity and its adapter
 * share the quickCuts list, so each load replaces the list's contents in place and then tells the
 * adapter. loadData either rebuilds the tabs and pages or only refreshes the tab texts.
 */
package com.belrarel.app.xsqg;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqActivity;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.ResponseErrorHandler;
import com.belrarel.app.xsqg.data.XsqgData;
import com.belrarel.app.xsqg.data.XsqgQuickCutData;
import com.jalrera.library.DataField;
import com.jalrera.library.ViewId;
import com.jalrera.library.util.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

public class XsqgActivity extends GyqActivity {

    @ViewId(id = R.id.tab_layout)
    TabLayout tabLayout;
    @ViewId(id = R.id.tab_viewpager)
    ViewPager viewPager;
    @ViewId(id = R.id.foreground_home)
    View foregroundView;
    @DataField
    private XsqgData data;
    @DataField
    private String time;
    /**
     * The same list instance is handed to the adapter, so it must be cleared and refilled, never
     * reassigned.
     */
    @DataField
    private List<XsqgQuickCutData> quickCuts = new ArrayList<>();

    private XsqgGouAdapter adapter;


    /**
     * Stores the target time under the "time" key that onCreate looks up. A null or empty time
     * makes the page select by status instead.
     */
    public static void start(Context context, String time) {
        Bundle bundle = new Bundle();
        bundle.putString("time", time);
        ActivityLauncher.start(context, XsqgActivity.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsqg);
        if (getIntent() != null) {
            time = getIntent().getStringExtra("time");
        }
        setupViews();
        loadData(false);
    }

    private void setupViews() {
        foregroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new XsqgGouAdapter(getSupportFragmentManager(), tabLayout, quickCuts);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode spreads all tabs across the bar instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }


    public void loadData(final boolean updateCutStatus) {
        GyqRequest request = new GyqRequest("Goods", "quickCut");
        getTaskClient().executeRequestWithCallback(request, new ResponseErrorHandler<XsqgData>() {
            @Override
            public void onSuccess(XsqgData data) {
                if (data == null) {
                    return;
                }
            }

            @Override
            public void onMessage(XsqgData data, String message) {
                if (data == null || data.QuickCut == null) {
                    return;
                }
                // When updateCutStatus is true, only the list contents and tab texts change, so
                // the new list must have at least as many entries as the existing tabs. Otherwise
                // applyData runs the full rebuild.
                if (updateCutStatus) {
                    quickCuts.clear();
                    quickCuts.addAll(data.QuickCut);
                    adapter.refreshTabViews();
                } else {
                    applyData(data);
                }
            }
        });
    }

    private void applyData(XsqgData data) {
        if (data == null || data.QuickCut == null) {
            return;
        }
        this.data = data;
        quickCuts.clear();
        quickCuts.addAll(this.data.QuickCut);
        // The custom tabs are built after notifyDataSetChanged. A TabLayout linked through
        // setupWithViewPager repopulates its tabs when the adapter changes, which would replace
        // custom tabs built earlier.
        adapter.notifyDataSetChanged();
        adapter.populateTabs();
        int currentItem = 0;
        // There is no break, so the last match wins. With time "10" and TimePoint values 8, 10 and
        // 12, the pager opens on index 1. With no time, the last entry whose Status is 1 is
        // chosen, and with no match the pager stays at 0.
        for (int i = 0; i < data.QuickCut.size(); i++) {
            if (TextUtils.isEmpty(time)) {
                if (data.QuickCut.get(i).Status == 1) {
                    currentItem = i;
                }
            } else {
                if (TextUtils.equals(String.valueOf(data.QuickCut.get(i).TimePoint), time)) {
                    currentItem = i;
                }
            }
        }
        viewPager.setCurrentItem(currentItem);
    }
}
