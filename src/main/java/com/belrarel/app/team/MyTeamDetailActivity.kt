/*
 * Shows team detail as three swipeable tabs, one per CateData in tabTitle. onCreate inflates the
 * layout, makes the back image finish the screen, then builds the pager. Each page is a
 * MyTeamDetailFragment created from the CateData at its position, and the TabLayout takes its
 * titles from the same list through the adapter.
 */
package com.belrarel.app.team

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.widget.ImageView
import com.qianlai.miaotao.R
import com.belrarel.app.GyqActivity
import com.qianlai.miaotao.R.id as Ids
import com.belrarel.app.data.CateData
import com.jalrera.library.util.ActivityLauncher
import com.jalrera.library.util.CollectionUtils

class MyTeamDetailActivity : GyqActivity() {

    companion object {

        fun start(context: Context) {
            ActivityLauncher.start(context, MyTeamDetailActivity::class.java)
        }
    }

    /**
     * List order sets tab order, and each CateId also serves as that page's item id.
     */
    private val tabTitle = listOf(
            CateData(0, "全部"),
            CateData(1, "有效"),
            CateData(2, "潜在")
    )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_team_detail)
        findViewById<ImageView>(Ids.foreground_home).setOnClickListener { finish() }

        setupViewPager()
    }

    private fun setupViewPager() {

        val viewPagerAdapter = MyViewPagerAdapter(supportFragmentManager, tabTitle)
        // Keeps one page on each side alive, so from the middle tab all three fragments stay
        // created.
        findViewById<ViewPager>(Ids.mViewPager).offscreenPageLimit = 1
        findViewById<ViewPager>(Ids.mViewPager).adapter = viewPagerAdapter
        // Tabs are built from the adapter's count and page titles, so the adapter is set before
        // this call.
        findViewById<TabLayout>(Ids.mTabLayout).setupWithViewPager(findViewById<ViewPager>(Ids.mViewPager))
        findViewById<TabLayout>(Ids.mTabLayout).setTabMode(TabLayout.MODE_FIXED)

    }

    class MyViewPagerAdapter(fm: FragmentManager, private val mCateList: List<CateData>) : FragmentPagerAdapter(fm) {

        private var needRefresh: Boolean = false


        override fun getItem(position: Int): Fragment {
            return MyTeamDetailFragment.newInstance(mCateList[position])
        }

        override fun getCount(): Int {
            return CollectionUtils.size(mCateList)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mCateList[position].Name
        }

        /**
         * FragmentPagerAdapter tags fragments with this id, so a page whose CateId matches an
         * existing fragment reuses it instead of calling getItem.
         */
        override fun getItemId(position: Int): Long {
            return mCateList[position].CateId.toLong()
        }

        override fun getItemPosition(obj: Any): Int {
            if (needRefresh) {
                return PagerAdapter.POSITION_NONE
            }
            val fragment = obj as MyTeamDetailFragment
            // indexOf relies on CateData equality; a category no longer in the list gives -1, and
            // POSITION_NONE makes the pager drop that page.
            val index = mCateList.indexOf(fragment.getCateData())
            if (index == -1) {
                return PagerAdapter.POSITION_NONE
            }
            return index
        }
    }
}
