/*
 * A pager adapter that turns each entry of a list shared with its activity into a list fragment,
 * and builds or refreshes the matching custom tabs. populateTabs recreates every tab, while
 * refreshTabViews only rewrites the texts of the existing tabs by position.
 */
package com.belrarel.app.xsqg;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qianlai.miaotao.R;
import com.belrarel.app.xsqg.data.XsqgQuickCutData;
import com.jalrera.library.util.CollectionUtils;

import java.util.List;

public class XsqgGouAdapter extends FragmentPagerAdapter {
    private List<XsqgQuickCutData> quickCuts;
    private TabLayout tabLayout;
    private boolean dataChanged;

    public XsqgGouAdapter(FragmentManager fm, TabLayout tabLayout, List<XsqgQuickCutData> quickCuts) {
        super(fm);
        this.quickCuts = quickCuts;
        this.tabLayout = tabLayout;
    }

    @Override
    public Fragment getItem(int position) {
        return XsqgListFragment.newInstance(quickCuts.get(position));
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(quickCuts);
    }

    @Override
    public long getItemId(int position) {
        // The fragment for a page is keyed by this id, so a numeric TimePointKey keeps a slot's
        // fragment stable across list changes. A non-numeric key throws NumberFormatException.
        return Long.parseLong(quickCuts.get(position).TimePointKey);
    }

    @Override
    public int getItemPosition(Object object) {
        // When dataChanged is set, every page is reported gone and rebuilt.
        if (dataChanged) {
            return POSITION_NONE;
        }
        XsqgListFragment fragment = (XsqgListFragment) object;
        // Otherwise the fragment's entry is looked up with equals. A missing entry drops the page,
        // and a found one moves it to its new index.
        int index = quickCuts.indexOf(fragment.getQuickCutData());
        return index == -1 ? POSITION_NONE : index;
    }

    /**
     * 用自定义View重建所有Tab
     */
    public void populateTabs() {
        tabLayout.removeAllTabs();
        for (int i = 0; i < quickCuts.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            // Inflated without a parent and installed as the tab's custom view, which is the view
            // refreshTabViews later finds.
            View view = LayoutInflater.from(tabLayout.getContext()).inflate(R.layout.activity_xsqg_tabitem, null);
            TextView time = view.findViewById(android.support.v4.R.id.time);
            TextView title = view.findViewById(android.support.v4.R.id.title);
            XsqgQuickCutData tabData = quickCuts.get(i);
            time.setText(tabData.TimePoint);
            title.setText(tabData.StatusText);
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }
    }

    /**
     * 刷新TabView信息
     */
    public void refreshTabViews() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View view = tab.getCustomView();
                if (view != null) {
                    TextView time = view.findViewById(android.support.v4.R.id.time);
                    TextView title = view.findViewById(android.support.v4.R.id.title);
                    // Tabs are matched to entries by position, so the list must have at least as
                    // many entries as there are tabs.
                    XsqgQuickCutData quickCutData = quickCuts.get(i);
                    time.setText(quickCutData.TimePoint);
                    title.setText(quickCutData.StatusText);
                }
            }
        }
    }
}
