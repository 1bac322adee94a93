/*
 * Home tab that loads category data from Index/index and shows one ViewPager page per category,
 * with tabs linked to the pager. Loaded data is kept in a @DataField, so a recreated view reuses
 * it without a new request. Child pages register HomeRefreshListeners, and the fragment calls them
 * when its tab is reselected or when it becomes visible with the static shouldRefresh flag set.
 */
package com.belrarel.app.main.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qianlai.miaotao.R;
import com.belrarel.app.GyqRequest;
import com.belrarel.app.ResponseErrorHandler;
import com.belrarel.app.main.MainFragment;
import com.belrarel.app.main.home.dete.HomeData;
import com.belrarel.app.search.SearchEntranceActivity;
import com.jalrera.library.DataField;
import com.jalrera.library.ViewId;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页tab：分类标签，每个分类一页商品列表
 */
public class HomeFragment extends MainFragment {

    /** 由H5（0元购）标记，首页再次显示时刷新 */
    public static boolean shouldRefresh;

    @ViewId(R.id.search_bar)
    View searchBar;
    @ViewId(R.id.tab_layout)
    TabLayout tabLayout;
    @ViewId(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Restored with saved state; when present, onViewCreated rebuilds the tabs from it without a
     * request.
     */
    @DataField
    HomeData homeData;

    /**
     * Registered by child pages; duplicates are allowed and each registration is called once per
     * notify.
     */
    private final List<HomeRefreshListener> refreshListeners = new ArrayList<>();

    public interface HomeRefreshListener {
        void refresh();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchEntranceActivity.start(getActivity());
            }
        });
        if (homeData != null) {
            showCategories();
        } else {
            loadHome();
        }
    }

    private void loadHome() {
        GyqRequest request = new GyqRequest("Index", "index");
        getTaskClient().executeRequestWithCallback(request, new ResponseErrorHandler<HomeData>() {
            @Override
            public void onMessage(HomeData data, String message) {
                // A null result or a destroyed view is ignored, so the pager is never set on a
                // detached fragment.
                if (data == null || getView() == null) {
                    return;
                }
                homeData = data;
                showCategories();
            }
        });
    }

    private void showCategories() {
        // A new adapter on the child fragment manager is set on each call; CateSet decides the
        // pages and tabs.
        viewPager.setAdapter(new HomeAdapter(getChildFragmentManager(), homeData.CateSet));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void reload() {
        super.reload();
        // After the base reload, the categories are requested again and the pager is rebuilt when
        // they arrive.
        loadHome();
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        // The flag is cleared before notifying, so one mark gives one refresh.
        if (visible && shouldRefresh) {
            shouldRefresh = false;
            notifyRefresh();
        }
    }

    @Override
    public void onTabReselected() {
        notifyRefresh();
    }

    private void notifyRefresh() {
        // Iterates over a copy, so a listener may remove itself or others during refresh without
        // breaking the loop.
        for (HomeRefreshListener listener : new ArrayList<>(refreshListeners)) {
            listener.refresh();
        }
    }

    public void addRefreshListener(HomeRefreshListener listener) {
        refreshListeners.add(listener);
    }

    public void removeRefreshListener(HomeRefreshListener listener) {
        // Removes only the first matching registration.
        refreshListeners.remove(listener);
    }
}
