/*
 * Lists the team members of one category in a refreshable, paged list. newInstance stores a
 * CateData in the arguments, and onCreate reads it back into cateData. onViewCreated then builds
 * an "Invite"/"userList" request with Status set to that category's CateId, wraps it in MyAdapter,
 * attaches the adapter to the RefreshMoreLayout and starts the first refresh. For each response,
 * MyAdapter updates the member-count hint and returns the item list. bindItemView then fills a
 * MyHolder, whose view fields are declared through @ViewId. The fragment must be created with
 * newInstance, because onViewCreated dereferences cateData with !!.
 */
package com.belrarel.app.team

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonElement
import com.qianlai.miaotao.R
import com.belrarel.app.GyqAdapter
import com.belrarel.app.GyqRequest
import com.qianlai.miaotao.R.id as Ids
import com.belrarel.app.data.CateData
import com.belrarel.app.main.MainFragment
import com.belrarel.app.team.data.MyTeamDetailData
import com.jalrera.library.DataField
import com.jalrera.library.ViewId
import com.jalrera.library.more.RefreshMoreLayout
import com.jalrera.library.task.TaskClient
import com.jalrera.library.task.http.HttpRequest
import com.jalrera.library.widget.ViewByIdHolder

class MyTeamDetailFragment : MainFragment() {

    companion object {

        /**
         * Both newInstance and onCreate go through getArgKey, so the key used to write the
         * argument always matches the key used to read it.
         */
        private var argCateDataKey = "ARG_CATE_DATA"


        fun getArgKey(): String {
            return argCateDataKey
        }

        fun newInstance(data: CateData): MyTeamDetailFragment {

            val args = Bundle()
            args.putParcelable(MyTeamDetailFragment.getArgKey(), data)

            val fragment = MyTeamDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    @DataField
    private var cateData: CateData? = null

    private var adapter: MyAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            cateData = arguments?.getParcelable(MyTeamDetailFragment.getArgKey())
        }
    }


    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_team_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val request = GyqRequest("Invite", "userList")
        // This throws if no CateData was supplied. The server filters members by the category's
        // CateId.
        request.params.put("Status", cateData!!.CateId)

        adapter = MyAdapter(taskStarter, request)

        // The adapter must be attached before refresh() so the first load has somewhere to deliver
        // its items.
        view.findViewById<RefreshMoreLayout>(Ids.mRefreshMoreLayout).setAdapter(adapter!!)
        view.findViewById<RefreshMoreLayout>(Ids.mRefreshMoreLayout).refresh()


    }

    override fun onTabReselected() {

    }

    fun getCateData(): CateData? {
        return cateData
    }


    inner class MyAdapter(client: TaskClient, request: HttpRequest) : GyqAdapter<MyTeamDetailData, MyTeamDetailData.ItemData>(client, request) {

        override fun parseList(data: MyTeamDetailData): List<MyTeamDetailData.ItemData> {
            return parseItems(data)
        }



        override fun createItemHolder(parent: ViewGroup, type: Int): ViewByIdHolder {
            // Every holder is a MyHolder, which is what makes the cast in bindItemView hold.
            return MyHolder(layoutInflater.inflate(R.layout.item_my_team_detail, parent, false))
        }

        override fun getEmptyImageRes(): Int {
            // Supplies the none_team drawable as the empty-state image resource.
            return R.drawable.none_team
        }

        /**
         * Besides returning items, each parse rewrites the hint text, e.g. Count 12 and
         * ActiveCount 5 give "全部成员12人，有效5人". view!! throws if a response arrives after the
         * fragment's view is gone.
         */
        protected fun parseItems(rawData: MyTeamDetailData): List<MyTeamDetailData.ItemData> {


            //设置hint数量
            this@MyTeamDetailFragment.view!!.findViewById<TextView>(Ids.tvHint).setText("全部成员" + rawData.Count + "人，有效" + rawData.ActiveCount + "人")



            val list: List<MyTeamDetailData.ItemData>? = rawData.List
            // A null List becomes an empty list, so callers never receive null.
            if (list != null) {
                return list
            }
            return ArrayList()

        }

        /**
         * Left empty: items are read only through parseList, and the raw JSON is not used.
         */
        override fun parseElement(jsonData: JsonElement, isRefresh: Boolean) {

        }

        override fun bindItemView(holder: ViewByIdHolder, position: Int, isNewData: Boolean, payloads: List<Any>) {

            // getItem(position) returns the parsed ItemData for this row.
            val myHolder = holder  as MyHolder

            val itemData = getItem(position)

            myHolder.nickName?.setText(itemData.NickName)
            myHolder.regTime?.setText(itemData.RegTime)
            // Money and counts get their unit suffix appended, e.g. TotalMoney 3.5 shows "3.5元"
            // and TotalInvitedCount 4 shows "4人".
            myHolder.totalMoney?.setText("" + itemData.TotalMoney + "元")
            myHolder.totalInvited?.setText("" + itemData.TotalInvitedCount + "人")
            myHolder.inviteCode?.setText(itemData.InviteCode)

            // Today's and this month's income are shown exactly as received, without the "元"
            // suffix.
            myHolder.todayMoney?.setText(itemData.TodayMoney)
            myHolder.monthMoney?.setText(itemData.MonthMoney)
            myHolder.todayInvite?.setText("" + itemData.TodayInviteCount + "人")
            myHolder.monthInvite?.setText("" + itemData.MonthInviteCount + "人")

            // The type code arrives as a string. Any value other than "1", "2" or "3" sets no
            // background.
            when (itemData.UserType) {
                "1" //会员
                -> myHolder.userTypeImage?.setBackgroundResource(R.drawable.mine_user)
                "2" //合伙人
                -> myHolder.userTypeImage?.setBackgroundResource(R.drawable.mine_partner)
                "3"
                -> myHolder.userTypeImage?.setBackgroundResource(R.drawable.mine_operator)
            }
        }


    }


    inner class MyHolder(view: View) : ViewByIdHolder(view) {


        @ViewId(id = R.id.tvNick)
        var nickName: TextView? = null
            private set

        @ViewId(id = R.id.tvRegisteredTime)
        var regTime: TextView? = null
            private set

        @ViewId(id = R.id.tvCumulativeIncome)
        var totalMoney: TextView? = null
            private set


        @ViewId(id = R.id.tvCumulativeInvite)
        var totalInvited: TextView? = null
            private set

        @ViewId(id = R.id.tvInviteCode)
        var inviteCode: TextView? = null
            private set

        @ViewId(id = R.id.tvNumber1)
        var todayMoney: TextView? = null
            private set

        @ViewId(id = R.id.tvNumber2)
        var monthMoney: TextView? = null
            private set

        @ViewId(id = R.id.tvNumber3)
        var todayInvite: TextView? = null
            private set


        @ViewId(id = R.id.tvNumber4)
        var monthInvite: TextView? = null
            private set

        @ViewId(id = R.id.imgUserType)
        var userTypeImage: ImageView? = null
            private set

    }

}
