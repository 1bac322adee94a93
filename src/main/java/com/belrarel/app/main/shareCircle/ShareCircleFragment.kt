/*
 * Hosts a tabbed pager with one list page per Tab entry, with the tab strip titled by each entry's
 * label. After the content view is inflated, onViewCreated calls setupViews, which attaches the
 * adapter, links the TabLayout, jumps to tabIndex and registers a listener that reports each page
 * selection. The adapter and the listener both index Tab.values() by page position, so the enum's
 * declaration order is the page order.
 */
package com.belrarel.app.main.shareCircle

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.qianlai.miaotao.R
import com.belrarel.app.analytics.EventReporter
import com.belrarel.app.main.MainFragment
import com.jalrera.library.DataField
import kotlinx.android.synthetic.main.fragment_share_circle.*

/**
 * 分享赚tab
 *
 */
class ShareCircleFragment : MainFragment() {


    //页面数据、状态
    @DataField
    private var tabIndex = 0

    //adapter
    private var pagerAdapter: MyFragmentPagerAdapter? = null


    //===================================================生命周期
    override fun onCreateContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_share_circle, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }


    //初始化控件
    private fun setupViews() {
        // The limit equals the tab count, which is 2, so both list pages stay alive while the user
        // switches tabs.
        viewPager.offscreenPageLimit = Tab.values().size
        pagerAdapter = MyFragmentPagerAdapter(childFragmentManager)
        viewPager.adapter = pagerAdapter
        // This runs after the adapter is set so the tabs are built from getPageTitle.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.tabMode = TabLayout.MODE_FIXED
        // This jumps without animation. The listener is added afterwards, so this initial
        // selection is not reported.
        viewPager.setCurrentItem(tabIndex, false)
        // 切换tab时上报
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {


            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float,
                                        positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // For example, position 1 maps to PROMOTIONAL_MATERIAL, so its label is reported.
                EventReporter.reportShow("MyOrder", Tab.values()[position].label)
            }
        })
    }

    override fun onTabReselected() {}


    override fun onDestroyView() {
        super.onDestroyView()
    }

    //===================================================内部类、接口

    inner class MyFragmentPagerAdapter(manager: FragmentManager?): FragmentPagerAdapter(manager) {


        override fun getItem(position: Int): Fragment {
            // The !! throws a NullPointerException if create returns null for a tab.
            return ShareCircleListFragment.create(Tab.values()[position])!!//不同的Fragment
        }

        override fun getCount(): Int {
            return Tab.values().size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return Tab.values()[position].label
        }
    }

    // Reordering these entries reorders the pages, their titles and the labels that are reported.
    enum class Tab(val label: String, val id: Int) {
        DAILY_BURST("每日爆款", 1),           //每日爆款(1)
        PROMOTIONAL_MATERIAL("宣传素材", 2); //宣传素材(2)
    }

}
