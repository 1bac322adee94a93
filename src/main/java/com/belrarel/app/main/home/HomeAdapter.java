/*
 * Supplies a ViewPager with one HomeListFragment page per category, titled with the category name.
 * Pages are keyed by category id, and getItemPosition maps an existing fragment back to its
 * category's current index in the list.
 */
package com.belrarel.app.main.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belrarel.app.data.CateData;
import com.jalrera.library.util.CollectionUtils;

import java.util.List;

public class HomeAdapter extends FragmentPagerAdapter {
    private List<CateData> categories;
    private boolean forceRefresh;

    public HomeAdapter(FragmentManager fm, List<CateData> categories) {
        super(fm);
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        return HomeListFragment.newInstance(categories.get(position));
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(categories);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).Name;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter builds the tag it uses to find an existing fragment from this id,
        // so a category keeps its fragment when its position changes.
        return categories.get(position).CateId;
    }

    /**
     * 强制刷新或分类已不在列表中时返回 POSITION_NONE，使页面重建；否则返回分类当前的位置
     */
    @Override
    public int getItemPosition(Object object) {
        if (forceRefresh) {
            return POSITION_NONE;
        }
        HomeListFragment fragment = (HomeListFragment) object;
        // indexOf compares by CateData equality, so an equal category object in the new list keeps
        // the fragment's page.
        int position = categories.indexOf(fragment.getCate());
        if (position == -1) {
            return POSITION_NONE;
        }
        return position;
    }
}
