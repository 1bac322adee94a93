/*
 * Shows the signed-in user's team summary: onCreate sets the layout, wires the click handlers,
 * then sends one "Invite"/"index" request. A successful response flows from onSuccess through
 * onMessage into bindData, which fills three count labels and hands SummaryDataList to setTabView.
 * setTabView builds one ViewPager page and one tab per summary entry. No data is kept in fields,
 * so each method looks its views up by id again.
 */
package com.belrarel.app.team

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.qianlai.miaotao.R
import com.belrarel.app.GyqActivity
import com.belrarel.app.GyqRequest
import com.belrarel.app.ResponseErrorHandler
import com.belrarel.app.UrlRouter
import com.qianlai.miaotao.R.id as Ids
import com.belrarel.app.data.InitData
import com.belrarel.app.dialog.MyDaoShiDialogFragment
import com.belrarel.app.share.SharePosterActivity
import com.belrarel.app.team.data.MyTeamData
import com.belrarel.app.user.UserManager
import com.belrarel.app.user.UserManager.UserType
import com.jalrera.library.util.ActivityLauncher
import com.jalrera.library.widget.ListPagerAdapter

class MyTeamActivity : GyqActivity() {

    companion object {

        /**
         * Opens this screen through ActivityLauncher. It takes no extras, because everything shown
         * is fetched on create.
         */
        fun start(context: Context) {
            ActivityLauncher.start(context, MyTeamActivity::class.java)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, because every findViewById below depends on it
        // and would otherwise find no views.
        setContentView(R.layout.activity_my_team)

        initViews()
        loadData()
    }

    private fun initViews() {
        findViewById<TextView>(Ids.foreground_right).setOnClickListener {
            MyTeamDetailActivity.start(this)
        }

        // Closes only this activity and returns to whatever screen launched it.
        findViewById<ImageView>(Ids.foreground_home).setOnClickListener { this@MyTeamActivity.finish() }

        // 文字加下划线
        findViewById<TextView>(Ids.tvHint).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // 设置抗锯齿
        findViewById<TextView>(Ids.tvHint).paint.isAntiAlias = true
        findViewById<TextView>(Ids.tvHint).setOnClickListener {
            //说明
            val initData = InitData.read()
            // InitData.read() may return null, in which case a null url is handed to UrlRouter.
            UrlRouter.open(this, initData?.ExplainUrl)
        }

        findViewById<Button>(Ids.btn).setOnClickListener {
            // COMMON users get the customer-service dialog. Every other user type goes straight to
            // the poster-sharing screen.
            if (UserManager.getUserType() === UserType.COMMON) {
                MyDaoShiDialogFragment.show(this, null, UserManager.getCustomerService())
            } else {
                SharePosterActivity.start(this)
            }

        }
    }

    private fun loadData() {
        // Without a taskStarter no request is sent, and the labels and pager keep their layout
        // contents.
        if (taskStarter == null) {
            return
        }
        val request = GyqRequest("Invite", "index")
        taskStarter.executeRequestWithCallback(request, object : ResponseErrorHandler<MyTeamData>() {

            public override fun onSuccess(data: MyTeamData?) {
                // Forwards with a null message, so both callbacks share one null check and one
                // bind path.
                onMessage(data, null)
            }

            public override fun onMessage(data: MyTeamData?, msg: String?) {
                // A missing payload is ignored silently, and nothing already on screen is changed.
                if (data == null) {
                    return
                }

                this@MyTeamActivity.bindData(data)
            }
        })

    }


    private fun bindData(data: MyTeamData?) {
        if (null == data) return


        // The empty-string prefix turns each count into text, e.g. 12 becomes "12".
        findViewById<TextView>(Ids.tvTotalCount).setText("" + data.TotalCount)
        findViewById<TextView>(Ids.tvActiveCount).setText("" + data.ActiveCount)
        findViewById<TextView>(Ids.tvWaitActiveCount).setText("" + data.WaitActiveCount)


        // A null list leaves the pager and tabs untouched; see setTabView.
        setTabView(data.SummaryDataList)
    }


    private fun setTabView(list: List<MyTeamData.SummaryDataListData>?) {
        if (list == null) return


        // Keeps one page on each side of the current one built while swiping.
        findViewById<ViewPager>(Ids.viewpager).offscreenPageLimit = 1
        // A fresh adapter is created on every bind. Its pages come from the same list that
        // getPageTitle indexes, so positions stay in range.
        findViewById<ViewPager>(Ids.viewpager).adapter = object : ListPagerAdapter<MyTeamData.SummaryDataListData>(list) {
            override fun createView(inflater: LayoutInflater, container: ViewGroup, data: MyTeamData.SummaryDataListData, position: Int): View {
                val view = inflater.inflate(R.layout.item_my_team, null)

                val tvDirectNew = view.findViewById<TextView>(R.id.tvDirectNew)
                val tvDirectNewActive = view.findViewById<TextView>(R.id.tvDirectNewActive)
                val tvInDirectNew = view.findViewById<TextView>(R.id.tvInDirectNew)
                val tvInDirectNewActive = view.findViewById<TextView>(R.id.tvInDirectNewActive)


                tvDirectNew.text = "" + data.DirectNew
                tvDirectNewActive.text = "" + data.DirectNewActive

                tvInDirectNew.text = "" + data.InDirectNew
                tvInDirectNewActive.text = "" + data.InDirectNewActive

                return view
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return list[position].Label
            }
        }

        // This must run after the adapter is set, so that the tabs are created from the adapter's
        // page titles.
        findViewById<TabLayout>(Ids.tab_layout).setupWithViewPager(findViewById<ViewPager>(Ids.viewpager))
        // With fixed mode, all tabs share the bar width and the tab strip does not scroll.
        findViewById<TabLayout>(Ids.tab_layout).setTabMode(TabLayout.MODE_FIXED)
    }

}
