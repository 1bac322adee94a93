/*
 * Feeds the category pager with one Goods99ListFragment per entry of a list it shares with
 * Goods99Activity, which changes that list in place. Page titles come from the category names and
 * item ids from CateId. getItemPosition tells the pager which existing fragments still match a
 * category after the list changes.
 */
package com.belrarel.app.goods99;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belrarel.app.data.CateData;
import com.jalrera.library.util.CollectionUtils;

import java.util.List;

public class Goods99Adapter extends FragmentPagerAdapter {

    private List<CateData> cateList;

    /**
     * When true, every existing page is reported as gone and rebuilt.
     */
    private boolean invalidated;

    public Goods99Adapter(FragmentManager fm, List<CateData> cateList) {
        super(fm);
        this.cateList = cateList;
    }

    @Override
    public Fragment getItem(int position) {
        return Goods99ListFragment.newInstance(cateList.get(position));
    }

    @Override
    public int getCount() {

        return CollectionUtils.size(cateList);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return cateList.get(position).Name;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter uses this id to find cached fragments, so equal CateIds across
        // reloads reuse the same fragment.
        return cateList.get(position).CateId;
    }

    @Override
    public int getItemPosition(Object object) {
        if (invalidated) {
            return POSITION_NONE;
        }
        // Keep a page only while its category is still in the list
        Goods99ListFragment fragment = (Goods99ListFragment) object;
        // The lookup uses CateData.equals. For example, a category moved from index 2 to 0 reports
        // 0 and its fragment is kept, while one no longer listed returns -1 and becomes
        // POSITION_NONE.
        int index = cateList.indexOf(fragment.getCate());
        return index == -1 ? POSITION_NONE : index;
    }
}
