/*
 * Shows the user's profit summary: balance and estimated income figures at the top, and five
 * titled pages in a ViewPager linked to a TabLayout. onCreate wires the navigation buttons, sends
 * one "income"/"cubes" request and builds the pager at once with no data, so five blank pages
 * appear first. When the callback delivers a MyProfitData, showProfit fills the header views and
 * calls setupTabs again with the response's Cubes list. Each setupTabs call replaces the pager
 * adapter, and each page takes its figures from the Cubes entry at its own position.
 */
package com.belrarel.app.profit

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.qianlai.miaotao.R
import com.belrarel.app.GyqActivity
import com.belrarel.app.GyqRequest
import com.belrarel.app.ResponseErrorHandler
import com.belrarel.app.profit.data.MyProfitData
import com.belrarel.app.tiXian.TiXianActivity
import com.jalrera.library.DataField
import com.jalrera.library.util.ActivityLauncher
import com.jalrera.library.widget.ListPagerAdapter
import java.util.Arrays

class MyProfitActivity : GyqActivity() {
    companion object {
        fun start(context: Context) {
            ActivityLauncher.start(context, MyProfitActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_my_profit)


        // The back icon closes this screen, the right text opens the settlement detail list, and
        // tvTiXian opens the withdrawal screen.
        findViewById<ImageView>(R.id.foreground_home)
                .setOnClickListener { finish() }

        findViewById<TextView>(R.id.foreground_right)
                .setOnClickListener { MyProfitDetailActivity.start(this) }

        findViewById<TextView>(R.id.tvTiXian)
                .setOnClickListener { TiXianActivity.start(this) }

        loadProfitData()

        // A null list gives pages with their layout defaults until showProfit rebuilds the pager
        // with real data.
        setupTabs(null)
    }

    @DataField
    private var profitData: MyProfitData? = null
    /**
     * The order of these five titles is the order of the pages, and each page reads the Cubes
     * entry at the same index.
     */
    val tabTitles: List<String> = Arrays.asList("今日", "昨天", "近七天", "本月", "上月")

    private fun loadProfitData() {
        // With no task client no request is sent, and the blank pages built in onCreate stay on
        // screen.
        val taskClient = taskStarter ?: return

        val request = GyqRequest("income", "cubes")

        taskClient.executeRequestWithCallback(request, object : ResponseErrorHandler<MyProfitData>() {
            // onSuccess hands off to onMessage, so both callback paths share one null check before
            // anything is shown.
            override fun onSuccess(data: MyProfitData?) {
                onMessage(data, null)
            }

            override fun onMessage(data: MyProfitData?, msg: String?) {
                if(data==null)
                    return

                showProfit(data)
            }
        })
    }

    private fun showProfit(data: MyProfitData?) {
        if (data == null) {
            return
        }

        profitData = data

        // When Asset is null the template prints "￥null", and toString() on a null value below
        // likewise shows the text "null".
        findViewById<TextView>(R.id.tvBalance)
                .text = "￥${data.Asset?.Balance}"


        findViewById<TextView>(R.id.tvThisMonthEstimatedIncomedAmount)
                .text = data.Asset?.ThisMonthEstimatedIncomedAmount.toString()

        findViewById<TextView>(R.id.tvLastMonthEstimatedIncomedAmount)
                .text = data.Asset?.LastMonthEstimatedIncomedAmount.toString()

        findViewById<TextView>(R.id.tvTodayEstimatedAmount)
                .text = data.Asset?.TodayEstimatedAmount.toString()

        findViewById<TextView>(R.id.tvTodayPaidOrdersCount)
                .text = data.Asset?.TodayPaidOrdersCount.toString()



        // Rebuilds the pager so its pages can read the Cubes data from this response.
        setupTabs(data.Cubes)
    }

    /**
     * Each call makes a new adapter over the same tabTitles, so pages built from an earlier call
     * are discarded.
     */
    private fun setupTabs(cubes: List<MyProfitData.CubesData>?) {

        findViewById<ViewPager>(R.id.mViewPager).apply {
            // Keeps one page on each side of the current one alive, so neighbouring pages are not
            // rebuilt on every swipe.
            offscreenPageLimit = 1
            adapter = object : ListPagerAdapter<String>(tabTitles) {
                override fun createView(inflater: LayoutInflater, container: ViewGroup, data: String, position: Int): View {
                    val view = inflater.inflate(R.layout.page_my_profit,null)

                    val tvSelfPurchasedAmount = view.findViewById<TextView>(R.id.tvSelfPurchasedAmount)
                    val tvSelfPurchasedCount = view.findViewById<TextView>(R.id.tvSelfPurchasedCount)
                    val tvSaledAmount = view.findViewById<TextView>(R.id.tvSaledAmount)
                    val tvSaledCount = view.findViewById<TextView>(R.id.tvSaledCount)

                    // Pages whose position has no Cubes entry keep their layout defaults. For
                    // example, if Cubes has 3 items, positions 0 to 2 are filled and positions 3
                    // and 4 stay blank.
                    if (cubes != null && cubes.size > position) {
                        tvSelfPurchasedAmount.text = cubes[position].SelfPurchasedAmount
                        tvSelfPurchasedCount.text = cubes[position].SelfPurchasedCount
                        tvSaledAmount.text = cubes[position].SaledAmount
                        tvSaledCount.text = cubes[position].SaledCount
                    }

                    return view
                }

                override fun getPageTitle(position: Int): CharSequence {
                    return tabTitles[position]
                }
            }
        }

        findViewById<TabLayout>(R.id.mTabLayout).apply {
            // Linking the tabs again after each adapter swap makes the tab strip take its labels
            // from the new adapter's getPageTitle.
            setupWithViewPager(this@MyProfitActivity.findViewById(R.id.mViewPager))

            // Fixed mode gives all five tabs equal width, with no scrolling.
            tabMode = TabLayout.MODE_FIXED

        }
    }
}
