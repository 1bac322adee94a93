/*
 * Shows a paged list of withdrawal records. onCreate builds a withdrawal/index request, hands it
 * with the task starter to MyAdapter, attaches the adapter to the RefreshMoreLayout and triggers
 * the first refresh. The adapter takes each response's List and creates MyHolder rows from the
 * item layout. bindItemView splits CreatedAt into a date part and a time part, shows Amount, and
 * maps Status to a label. MyHolder exposes the row's four text views, each declared with a ViewId
 * annotation.
 */
package com.belrarel.app.tiXian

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
import com.belrarel.app.tiXian.data.TiXianDetailData
import com.jalrera.library.Logger
import com.jalrera.library.ViewId
import com.jalrera.library.more.RefreshMoreLayout
import com.jalrera.library.task.TaskClient
import com.jalrera.library.task.http.HttpRequest
import com.jalrera.library.util.ActivityLauncher
import com.jalrera.library.widget.ViewByIdHolder

class TiXianDetailActivity : GyqActivity() {

    /**
     * Assigned in onCreate. Reading it before that throws because it is lateinit.
     */
    private lateinit var adapter: TiXianDetailActivity.MyAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ti_xian_detail)
        findViewById<ImageView>(R.id.foreground_home).setOnClickListener { finish() }
        var request = GyqRequest("withdrawal", "index")
        adapter = MyAdapter(taskStarter, request)
        findViewById<RefreshMoreLayout>(R.id.mRefreshMoreLayout).setAdapter(adapter)
        // Called after setAdapter, so the first page it loads has this adapter to receive it.
        findViewById<RefreshMoreLayout>(R.id.mRefreshMoreLayout).refresh()
    }

    inner class MyHolder(view: View) : ViewByIdHolder(view) {
        @ViewId(id = android.support.v4.R.id.time)
        var timeView: TextView? = null
            private set

        @ViewId(id = R.id.time_last)
        var timeLastView: TextView? = null
            private set

        @ViewId(id=R.id.money)
        var moneyView: TextView? = null
            private set

        @ViewId(id=R.id.status)
        var statusView: TextView? = null
            private set

    }

    inner class MyAdapter(client: TaskClient, request: HttpRequest) : GyqAdapter<TiXianDetailData, TiXianDetailData.ItemData>(client, request) {
        override fun getEmptyImageRes(): Int {
            return R.drawable.none_money
        }

        override fun parseElement(jsonData: JsonElement, isRefresh: Boolean) {

        }

        override fun parseList(rawData: TiXianDetailData): List<TiXianDetailData.ItemData> {
            // A null List becomes an empty list rather than being passed on as null.
            return rawData.List ?: ArrayList<TiXianDetailData.ItemData>()
        }

        override fun bindItemView(holder: ViewByIdHolder, position: Int, isNewData: Boolean, payloads: MutableList<Any>) {
            // The cast holds because createItemHolder only ever returns MyHolder.
            holder as TiXianDetailActivity.MyHolder
            val item = getItem(position)
            // CreatedAt is cut by position: characters 0 to 9 become the date, and everything from
            // index 11 onward becomes the time. A 19-character value, for instance, gives a
            // 10-character date and an 8-character time. A null or shorter value throws inside
            // this try and is logged, and binding of amount and status still runs.
            try {
                if(holder.timeView!=null){
                    holder.timeView!!.text = item.CreatedAt!!.substring(0, 10)
                }
                if(holder.timeLastView!=null){
                    holder.timeLastView!!.text = item.CreatedAt!!.substring(11)
                }

            } catch (e: Exception) {
                Logger.log(e)
            }

            if(null!=holder.moneyView){
                holder.moneyView!!.text = item.Amount
            }
            // Newed and Trading share the same label, and all four branches set the same colour
            // resource. Any other status, including null, matches no branch and leaves the status
            // view as it was.
            when(item.Status){
                "Newed"->{
                    if(null!=holder?.statusView){
                        holder.statusView!!.setTextColor(resources.getColor(R.color.item_tixian_detail_activity_newed))
                    }
                    if(null!=holder?.statusView){
                        holder.statusView!!.text = "审核中"
                    }
                }
                "Trading"->{
                    if(null!=holder?.statusView){
                        holder.statusView!!.setTextColor(resources.getColor(R.color.item_tixian_detail_activity_newed))
                    }
                    if(null!=holder?.statusView){
                        holder.statusView!!.text = "审核中"
                    }
                }
                "Close"->{
                    if(null!=holder?.statusView){
                        holder.statusView!!.setTextColor(resources.getColor(R.color.item_tixian_detail_activity_newed))
                    }
                    if(null!=holder?.statusView){
                        holder.statusView!!.text = "已关闭"
                    }
                }
                "Fulfilled"->{
                    if(null!=holder?.statusView){
                        holder.statusView!!.setTextColor(resources.getColor(R.color.item_tixian_detail_activity_newed))
                    }
                    if(null!=holder?.statusView){
                        holder.statusView!!.text = "已到账"
                    }
                }
            }

        }

        override fun createItemHolder(parent: ViewGroup, viewType: Int): ViewByIdHolder {
            // attachToRoot is false so the parent's layout params apply, while the list itself
            // adds the view.
            return MyHolder(layoutInflater.inflate(R.layout.item_tixian_detail_activity, parent, false))
        }
    }

    companion object {

        fun startActivity(context: Context) {
            ActivityLauncher.start(context, TiXianDetailActivity::class.java)
        }
    }
}
