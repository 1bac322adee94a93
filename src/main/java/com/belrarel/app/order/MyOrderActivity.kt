/*
 * Shows the user's orders in a swipeable pager with one OrderListFragment per Tab status. Above
 * the pager sit two filters: an order scope (self-purchased or sold) and a time range picked from
 * five presets in a dropdown. The start helpers put the chosen Tab's name in the launch extras,
 * and onCreate turns it into tabIndex before initViews wires the clicks and the pager. The filter
 * state lives in selectedTab, startDate and endDate. Each change through selectOrderScope or
 * selectTimeOption pushes all three values to every registered OnOrderFilterListener, and a
 * listener gets nothing when it first registers.
 */
package com.belrarel.app.order

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qianlai.miaotao.R
import com.belrarel.app.GyqActivity
import com.qianlai.miaotao.R.id as Ids
import com.belrarel.app.analytics.EventReporter
import com.jalrera.library.DataField
import com.jalrera.library.util.ActivityLauncher

class MyOrderActivity : GyqActivity() {
    companion object {
        /**
         * Without a tab argument the screen opens on the all tab.
         */
        fun start(context: Context?) {
            start(context, Tab.all)
        }

        fun start(context: Context?, tab: Tab) {
            val args = Bundle()
            // Stores the constant's name; onCreate reverses it with Tab.valueOf, which throws
            // IllegalArgumentException for a non-empty string that is no Tab name.
            args.putString("tab", tab.name)
            ActivityLauncher.start(context, MyOrderActivity::class.java, args)
        }
    }

    /**
     * Ordinal of the chosen Tab, used as the pager position because the adapter builds its pages
     * in Tab.values() order, e.g. payment gives page 1.
     */
    private @DataField var tabIndex: Int = 0

    private lateinit var pagerAdapter: MyFragmentPagerAdapter
    
    /**
     * Constant order sets page order and tab titles; status is empty for all and a status word for
     * the others.
     */
    enum class Tab(val label: Int, val status: String) {
        all(R.string.MyOrderActivity_status1, ""),
        payment(R.string.MyOrderActivity_status2, "Payed"),
        confirmed(R.string.MyOrderActivity_status3, "Complete"),
        invalid(R.string.MyOrderActivity_status4, "Failed")
    }

    enum class OrderScope(val tabName: String){
        SELF_PURCHASED("SelfPurchased"),
        SALED("Saled")
    }
    @DataField
    var selectedTab = OrderScope.SELF_PURCHASED
        private set
    @DataField
    var startDate = "first day of this month"
        private set
    @DataField
    var endDate = "first day of +1 month"
        private set
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_order)

        // The extra is read only on first creation; on recreation tabIndex keeps whatever value it
        // already holds.
        if (savedInstanceState == null) {
            intent.getStringExtra("tab")?.let {
                if (!TextUtils.isEmpty(it)) {
                    tabIndex = Tab.valueOf(it).ordinal
                }
            }
        }
        findViewById<ImageView>(Ids.foreground_home).setOnClickListener {
            finish()
        }
        initViews()
    }

    fun selectOrderScope(v: View){
        // The clicked view gets order_click_yes and the other order_click_no, found by comparing
        // view ids.
        findViewById<TextView>(Ids.tvMyOrder).setTextColor(resources.getColor(if (findViewById<TextView>(Ids.tvMyOrder).id == v.id)R.color.order_click_yes else R.color.order_click_no))
        findViewById<TextView>(Ids.tvTeamOrder).setTextColor(resources.getColor(if (findViewById<TextView>(Ids.tvTeamOrder).id != v.id)R.color.order_click_no else R.color.order_click_yes))
        // A view whose id matches neither leaves selectedTab unchanged, but listeners are still
        // notified below.
        when(v.id){
            findViewById<TextView>(Ids.tvMyOrder).id -> selectedTab = OrderScope.SELF_PURCHASED
            findViewById<TextView>(Ids.tvTeamOrder).id -> selectedTab = OrderScope.SALED
        }
        // Listeners get the current date range along with the new scope, so each callback carries
        // the full filter.
        listeners.forEach {
            it.onTabFilterChanged(startDate, endDate, selectedTab)
        }
    }

    fun selectTimeOption(tv: TextView){
        // Only the view whose id matches tv stays activated, so at most one preset is highlighted
        // at a time.
        findViewById<TextView>(Ids.tvSelectTime1).isActivated = findViewById<TextView>(Ids.tvSelectTime1).id == tv.id
        findViewById<TextView>(Ids.tvSelectTime2).isActivated = findViewById<TextView>(Ids.tvSelectTime2).id == tv.id
        findViewById<TextView>(Ids.tvSelectTime3).isActivated = findViewById<TextView>(Ids.tvSelectTime3).id == tv.id
        findViewById<TextView>(Ids.tvSelectTime4).isActivated = findViewById<TextView>(Ids.tvSelectTime4).id == tv.id
        findViewById<TextView>(Ids.tvSelectTime5).isActivated = findViewById<TextView>(Ids.tvSelectTime5).id == tv.id

        findViewById<TextView>(Ids.tvSelectTime1).setTextColor(resources.getColor(if (findViewById<TextView>(Ids.tvSelectTime1).id == tv.id)R.color.white else R.color.c_333))
        findViewById<TextView>(Ids.tvSelectTime2).setTextColor(resources.getColor(if (findViewById<TextView>(Ids.tvSelectTime2).id == tv.id)R.color.white else R.color.c_333))
        findViewById<TextView>(Ids.tvSelectTime3).setTextColor(resources.getColor(if (findViewById<TextView>(Ids.tvSelectTime3).id == tv.id)R.color.white else R.color.c_333))
        findViewById<TextView>(Ids.tvSelectTime4).setTextColor(resources.getColor(if (findViewById<TextView>(Ids.tvSelectTime4).id == tv.id)R.color.white else R.color.c_333))
        findViewById<TextView>(Ids.tvSelectTime5).setTextColor(resources.getColor(if (findViewById<TextView>(Ids.tvSelectTime5).id == tv.id)R.color.white else R.color.c_333))
        // Maps the clicked preset to a relative start and end phrase, e.g. tvSelectTime3 gives
        // -7day to +1day; any other id keeps the previous range.
        when(tv.id){
            findViewById<TextView>(Ids.tvSelectTime1).id -> {
                startDate = "today"
                endDate = "+1day"
            }
            findViewById<TextView>(Ids.tvSelectTime2).id -> {
                startDate = "yesterday"
                endDate = "today"
            }
            findViewById<TextView>(Ids.tvSelectTime3).id -> {
                startDate = "-7day"
                endDate = "+1day"
            }
            findViewById<TextView>(Ids.tvSelectTime4).id -> {
                startDate = "first day of this month"
                endDate = "first day of +1 month"
            }
            findViewById<TextView>(Ids.tvSelectTime5).id -> {
                startDate = "first day of -1 month"
                endDate = "first day of this month"
            }
        }
        // Copies the chosen preset's label into the header and collapses the dropdown before
        // notifying.
        findViewById<TextView>(Ids.tvSelectTime).text = tv.text
        findViewById<LinearLayout>(Ids.llSelectTime).visibility = View.GONE
        listeners.forEach {
            it.onTabFilterChanged(startDate, endDate, selectedTab)
        }
    }

    private fun initViews() {
        // Tapping the header toggles the preset dropdown between shown and hidden.
        findViewById<TextView>(Ids.tvSelectTime).setOnClickListener {
            findViewById<LinearLayout>(Ids.llSelectTime).visibility = if (findViewById<LinearLayout>(Ids.llSelectTime).visibility == View.GONE){
                View.VISIBLE
            }else View.GONE
        }
        // Sets the initial highlight to match the default startDate and endDate without notifying
        // listeners.
        findViewById<TextView>(Ids.tvSelectTime4).isActivated = true
        findViewById<TextView>(Ids.tvSelectTime4).setTextColor(resources.getColor(R.color.white))
        findViewById<TextView>(Ids.tvSelectTime1).setOnClickListener {
            selectTimeOption(findViewById<TextView>(Ids.tvSelectTime1))
        }
        findViewById<TextView>(Ids.tvSelectTime2).setOnClickListener {
            selectTimeOption(findViewById<TextView>(Ids.tvSelectTime2))
        }
        findViewById<TextView>(Ids.tvSelectTime3).setOnClickListener {
            selectTimeOption(findViewById<TextView>(Ids.tvSelectTime3))
        }
        findViewById<TextView>(Ids.tvSelectTime4).setOnClickListener {
            selectTimeOption(findViewById<TextView>(Ids.tvSelectTime4))
        }
        findViewById<TextView>(Ids.tvSelectTime5).setOnClickListener {
            selectTimeOption(findViewById<TextView>(Ids.tvSelectTime5))
        }
        findViewById<TextView>(Ids.tvMyOrder).setOnClickListener {
            selectOrderScope(findViewById<TextView>(Ids.tvMyOrder))
        }
        findViewById<TextView>(Ids.tvTeamOrder).setOnClickListener {
            selectOrderScope(findViewById<TextView>(Ids.tvTeamOrder))
        }
        // A limit equal to the tab count (four) keeps every order page alive while swiping.
        findViewById<ViewPager>(Ids.viewPager).offscreenPageLimit = Tab.values().size
        pagerAdapter = MyFragmentPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(Ids.viewPager).adapter = pagerAdapter
        findViewById<TabLayout>(Ids.tabLayout).setupWithViewPager(findViewById(Ids.viewPager))
        findViewById<TabLayout>(Ids.tabLayout).tabMode = TabLayout.MODE_FIXED
        // Runs after the adapter is attached so the position exists, and before the page listener
        // is added, so the first page produces no report.
        findViewById<ViewPager>(Ids.viewPager).setCurrentItem(tabIndex, false)
        findViewById<ViewPager>(Ids.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Reports each page the user moves to, using its translated tab label.
                EventReporter.reportShow("MyOrder", getString(Tab.values()[position].label))
            }

        })
    }

    /**
     * Filled through addListener; duplicates are allowed and each copy is called, and
     * removeListener drops only the first matching entry.
     */
    private val listeners = mutableListOf<OnOrderFilterListener>()

    interface OnOrderFilterListener {
        fun onTabFilterChanged(startDate: String, endDate: String, tab: OrderScope)
    }

    fun addListener(listener: OnOrderFilterListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: OnOrderFilterListener) {
        listeners.remove(listener)
    }

    inner class MyFragmentPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Builds a new fragment for the page's Tab; the !! throws NullPointerException if
            // newInstance returns null.
            return OrderListFragment.newInstance(Tab.values()[position])!!
        }

        /**
         * Page count follows the Tab enum, so adding a constant adds a page and a tab.
         */
        override fun getCount(): Int = Tab.values().size

        override fun getPageTitle(position: Int): CharSequence? {
            // Tab titles use the same labels that onPageSelected reports.
            return getString(Tab.values()[position].label)
        }
    }

    // Always apply the default configuration to the returned resources
    override fun getResources(): Resources {
        // Runs on every resources lookup, including each getColor call in this class, so the reset
        // is applied again each time.
        val res = super.getResources()
        val config = Configuration()
        // setToDefaults restores values such as font scale to defaults, so device settings for
        // these values do not reach this screen.
        config.setToDefaults()
        res.updateConfiguration(config, res.displayMetrics)
        return res
    }

}
