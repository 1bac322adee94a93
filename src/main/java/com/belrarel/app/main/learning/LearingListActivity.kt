/*
 * Shows a course list as swipeable tabs, one page per child category, built from a parcelable
 * passed in by start under the key "data". onCreate reads that data, then initViewPager builds
 * pages with a ListPagerAdapter and links them to the TabLayout. populateChildren fills a
 * container with one row per course and binds title, time, share count, image and tap handlers.
 * The page titled "全部" stacks every other category, each shortened to three rows with a More link
 * that re-runs populateChildren uncapped on that group.
 */
package com.belrarel.app.main.learning

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qianlai.miaotao.R
import com.belrarel.app.GyqActivity
import com.belrarel.app.UrlRouter
import com.belrarel.app.main.learning.data.LearingFragmentData
import com.belrarel.app.util.AppUtils
import com.belrarel.app.util.CornerTransform
import com.jalrera.library.DataField
import com.jalrera.library.glide4_7_1.GlideImageLoader
import com.jalrera.library.util.ActivityLauncher
import com.jalrera.library.util.CollectionUtils
import com.jalrera.library.util.ViewGroupFiller
import com.jalrera.library.widget.ListPagerAdapter
import kotlinx.android.synthetic.main.activity_beginner_course.*

class LearingListActivity : GyqActivity() {

    @DataField
    lateinit var mData: LearingFragmentData.CourseListData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_beginner_course)

        if (intent != null) {
            // The "data" key must match the one written in start; mData is lateinit, so it must be
            // set before initViews reads it.
            mData = intent.getParcelableExtra("data")
        }
        initViews()
    }

    private fun initViews() {
        foreground_title.text = mData.Title
        foreground_home.setOnClickListener {
            finish()
        }
        initViewPager()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initViewPager() {
        // With no children there is no adapter and no tabs, only the title bar.
        val childrenList = mData.Children ?: return
        mViewPager.offscreenPageLimit = 1
        mViewPager.adapter = object : ListPagerAdapter<LearingFragmentData.ChildrenData>(childrenList) {
            override fun createView(inflater: LayoutInflater, container: ViewGroup, data: LearingFragmentData.ChildrenData, position: Int): View {
                val view = inflater.inflate(R.layout.item_learing_list_activity, null)
                val root = view.findViewById<LinearLayout>(R.id.container)
                if (TextUtils.equals(data.Title, "全部")) {
                    // The "全部" tab shows every other category, each cut to three items
                    (1 until childrenList.size).forEach { i ->
                        val children = childrenList[i]
                        // Each category gets its own vertical group, so populateChildren's row
                        // indexes restart at 0 and each group shows its own heading.
                        val vGroup = LinearLayout(this@LearingListActivity)
                        vGroup.orientation = LinearLayout.VERTICAL
                        vGroup.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        populateChildren(true, vGroup, children)
                        root.addView(vGroup)
                    }
                } else {
                    // Ordinary tabs list every course of their own category with no cap and no
                    // More link.
                    populateChildren(false, root, data)
                }
                return view
            }

            // These titles become the tab labels once setupWithViewPager runs below.
            override fun getPageTitle(position: Int) = childrenList[position].Title
        }
        // Runs after the adapter is set so the tabs can take their labels from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager)
        mTabLayout.tabMode = TabLayout.MODE_FIXED
    }


    // Row count comes from the fill call, then each row at index i is bound to data.Children[i].
    // With isAll and 5 courses, 3 rows are filled and bound to items 0 to 2.
    private fun populateChildren(isAll: Boolean, root: LinearLayout, data: LearingFragmentData.ChildrenData) {
        val childrenList = data.Children
                ?: return
        if (isAll) {
            val dataList = if (childrenList.size > 3) childrenList.subList(0, 3) else childrenList
            ViewGroupFiller.fill(root, CollectionUtils.size<LearingFragmentData.ChildrenData>(dataList), R.layout.item_learing_list_activity_2)
        } else if (!isAll) {
            ViewGroupFiller.fill(root, CollectionUtils.size<LearingFragmentData.ChildrenData>(childrenList), R.layout.item_learing_list_activity_2)
        }
        (0 until root.childCount).forEach { index ->
            val children = data.Children?.get(index)
            children?.apply {
                val childView: View = root.getChildAt(index)
                val llTitle: View = childView.findViewById(R.id.llTitle)
                val tvTitle: TextView = childView.findViewById(R.id.tvTitle)
                val tvSubtitle: TextView = childView.findViewById(R.id.tvSubtitle)
                val tvTime: TextView = childView.findViewById(R.id.tvTime)
                val image: ImageView = childView.findViewById(R.id.image)
                val tvMore: TextView = childView.findViewById(R.id.tvMore)
                val tvShare: TextView = childView.findViewById(R.id.tvShare)
                // Only the first row of a group carries the category heading; the rest hide it.
                if (index == 0) {
                    llTitle.visibility = View.VISIBLE
                    tvTitle.text = data.Title
                } else {
                    llTitle.visibility = View.GONE
                }
                tvSubtitle.text = Title
                tvTime.text = Time
                tvShare.text = ShareCount
                GlideImageLoader.with(this@LearingListActivity).load(Img).apply(AppUtils.buildImageOptions().transform(CornerTransform(5, 15)).placeholder(R.drawable.placeholder_square)).into(image)
                tvMore.visibility = View.GONE
                // Only the third row of a capped group shows More; e.g. a 5-course category shows
                // rows 0 to 2 with More on row 2, while a 2-course category never shows it.
                if (isAll && index == 2) {
                    tvMore.visibility = View.VISIBLE
                }
                childView.setOnClickListener {
                    UrlRouter.open(this@LearingListActivity, Url)
                }
                // "More" refills this group with the full list
                tvMore.setOnClickListener {
                    // Passing false refills with every course and keeps More hidden on the rebound
                    // rows.
                    populateChildren(false, root, data)
                }
                tvShare.setOnClickListener {
                    UrlRouter.open(this@LearingListActivity, ShareUrl)
                }
            }
        }

    }

    companion object {
        /**
         * Packs the course data under "data", the key onCreate reads back.
         */
        fun start(context: Context?, data: LearingFragmentData.CourseListData) {
            val args = Bundle()
            args.putParcelable("data", data)
            ActivityLauncher.start(context, LearingListActivity::class.java, args)
        }
    }
}
