/*
 * Shows a paged list of profit settlement records in a RefreshMoreLayout. onCreate builds an
 * "income"/"index" request and hands it to MyAdapter together with the task client. The adapter is
 * attached to the layout before refresh() starts the first load. MyAdapter turns each response
 * into its List items and binds each item's settlement time, paid time and amount into a MyHolder
 * row.
 */
package com.belrarel.app.profit

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonElement
import com.qianlai.miaotao.R
import com.belrarel.app.GyqActivity
import com.belrarel.app.GyqAdapter
import com.belrarel.app.GyqRequest
import com.belrarel.app.profit.data.MyProfitDetailData
import com.jalrera.library.ViewId
import com.jalrera.library.more.RefreshMoreLayout
import com.jalrera.library.task.TaskClient
import com.jalrera.library.task.http.HttpRequest
import com.jalrera.library.util.ActivityLauncher
import com.jalrera.library.widget.ViewByIdHolder

class MyProfitDetailActivity : GyqActivity() {
    companion object {
        fun start(context: Context) {
            ActivityLauncher.start(context, MyProfitDetailActivity::class.java)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_my_profit_detail)


        findViewById<ImageView>(R.id.foreground_home)
                .setOnClickListener { finish() }



        val request = GyqRequest("income", "index")
        // The adapter must be set on the layout before refresh() below, because the refresh loads
        // its data through this adapter and its request.
        adapter = MyAdapter(taskStarter,request)
        findViewById<RefreshMoreLayout>(R.id.mRefreshMoreLayout).setAdapter(adapter!!)
        findViewById<RefreshMoreLayout>(R.id.mRefreshMoreLayout).refresh()
    }

    private var adapter: MyAdapter? = null

    inner class MyAdapter(client: TaskClient, request: HttpRequest) : GyqAdapter<MyProfitDetailData, MyProfitDetailData.ItemData>(client, request) {
        protected fun extractItems(rawData: MyProfitDetailData): List<MyProfitDetailData.ItemData> {
            // A null List becomes an empty list, so a response with no items gives zero rows
            // instead of null.
            return rawData.List ?: ArrayList<MyProfitDetailData.ItemData>()
        }

        override fun parseElement(jsonData: JsonElement, isReload: Boolean) {

        }

        override fun parseList(data: MyProfitDetailData): List<MyProfitDetailData.ItemData>? {
            return extractItems(data)
        }

        override fun bindItemView(holder: ViewByIdHolder, position: Int, isNewData: Boolean, payloads: MutableList<Any>) {
            // The cast always succeeds, because createItemHolder creates only MyHolder.
            holder as MyHolder
            var data = getItem(position)


            // The safe calls skip any view field that is still null, so a row with a missing view
            // shows the other fields and does not crash.
            holder?.settledAtView?.text = data.SettlementedAt
            holder?.paidAtView?.text = data.PaidAt
            holder?.amountView?.text = data.Amount
        }

        override fun createItemHolder(parent: ViewGroup, viewType: Int): ViewByIdHolder {
            // attachToRoot is false because the list adds the row view to the parent itself.
            return MyHolder(layoutInflater.inflate(R.layout.item_my_profit_detail_activity, parent, false))
        }

        override fun getEmptyImageRes(): Int {
            return R.drawable.none_settle
        }
    }

    inner class MyHolder(itemView: View) : ViewByIdHolder(itemView){
        @ViewId(id = android.support.v4.R.id.time) val settledAtView: TextView?=null
        @ViewId(id = R.id.time_desc) val paidAtView: TextView?=null
        @ViewId(id = R.id.money) val amountView: TextView?=null
    }
}
