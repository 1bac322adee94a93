/*
 * Shows one order tab as a refreshable, pageable list inside MyOrderActivity. A fragment is built
 * through newInstance, which stores the tab name. onViewCreated reads that name back, builds an
 * "order"/"index" request from the tab's status and the activity's current scope and date range,
 * and gives it to an adapter on the RefreshMoreLayout. The fragment registers with the activity
 * for filter changes while its view exists, and unregisters when the view is destroyed. A filter
 * change rewrites the adapter's request parameters in place and reloads. The inner adapter parses
 * each response into rows and binds them into MyHolder views.
 */
package com.belrarel.app.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qianlai.miaotao.R
import com.belrarel.app.GyqAdapter
import com.belrarel.app.GyqFragment
import com.belrarel.app.GyqRequest
import com.belrarel.app.order.data.OrderData
import com.belrarel.app.util.AppUtils
import com.jalrera.library.DataField
import com.jalrera.library.ViewId
import com.jalrera.library.glide4_7_1.GlideImageLoader
import com.jalrera.library.more.RefreshMoreLayout
import com.jalrera.library.task.TaskClient
import com.jalrera.library.task.http.HttpRequest
import com.jalrera.library.widget.RoundRectImageView
import com.jalrera.library.widget.ViewByIdHolder

class OrderListFragment : GyqFragment(), MyOrderActivity.OnOrderFilterListener {
    companion object {
        /**
         * Stores the enum name rather than the enum itself, so onViewCreated can rebuild it with
         * valueOf. That name must match a Tab constant exactly.
         */
        fun newInstance(tab: MyOrderActivity.Tab): OrderListFragment {
            val args = Bundle()
            args.putString("tab", tab.name)
            val fragment = OrderListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    @DataField
    private var tab: MyOrderActivity.Tab = MyOrderActivity.Tab.all
    private var adapter: MyAdapter? = null

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            // Only a first creation reads the argument. When a saved state exists, tab keeps the
            // value the field already holds.
            tab = MyOrderActivity.Tab.valueOf(arguments!!.getString("tab"))
        }
        val activity = activity as MyOrderActivity
        val request = GyqRequest("order", "index")
        // The request starts from the activity's current scope and dates, so a fragment created
        // after a filter change still starts with that filter.
        request.params.put("Status", tab.status)
        request.params.put("Tab", activity.selectedTab.tabName)
        request.params.put("StartTime", activity.startDate)
        request.params.put("EndTime", activity.endDate)
        adapter = MyAdapter(getTaskStarter(), request)
        view.findViewById<RefreshMoreLayout>(R.id.refreshMoreLayout).setAdapter(adapter!!)
        // Paired with removeListener in onDestroyView. The listener callback reaches the view with
        // view!!, so it must not fire once the view is gone.
        activity.addListener(this)
    }

    override fun onVisibleChanged(isVisibleToUser: Boolean) {
        super.onVisibleChanged(isVisibleToUser)
        if (isVisibleToUser) {
            // Reloads every time the tab becomes visible, not only the first time.
            view!!.findViewById<RefreshMoreLayout>(R.id.refreshMoreLayout).refresh()
        }
    }

    /**
     * Here the parameter tab is the activity's OrderScope, which fills "Tab". "Status" still comes
     * from this fragment's own field, through this.tab.
     */
    override fun onTabFilterChanged(startTime: String, endTime: String, tab: MyOrderActivity.OrderScope) {
        // Returns without doing anything if the view has not been set up yet, or if the adapter
        // exposes no parameter map.
        val adapter = adapter ?: return
        val requestData = adapter.getParams() ?: return
        // Writes into the adapter's existing parameter map under the same four keys used in
        // onViewCreated. The refresh below then sends the new values.
        requestData.put("Status", this.tab.status)
        requestData.put("Tab", tab.tabName)
        requestData.put("StartTime", startTime)
        requestData.put("EndTime", endTime)
        view!!.findViewById<RefreshMoreLayout>(R.id.refreshMoreLayout).refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (activity as MyOrderActivity).removeListener(this)
    }

    inner class MyAdapter(client: TaskClient, request: HttpRequest) : GyqAdapter<OrderData, OrderData.ItemData>(client, request) {
        override fun parseList(data: OrderData): List<OrderData.ItemData>? {
            return getItemList(data)
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            super.onItemRangeChanged(positionStart, itemCount)
        }

        override fun createItemHolder(parent: ViewGroup, viewType: Int): ViewByIdHolder? {
            return MyHolder(layoutInflater.inflate(R.layout.item_order_list_fragment, parent, false))
        }

        protected fun getItemList(rawData: OrderData): List<OrderData.ItemData>? {
            // A response with no List yields an empty list rather than null.
            return rawData.List ?: return ArrayList()
        }

        override fun bindItemView(holder: ViewByIdHolder, position: Int, isNewData: Boolean, payloads: MutableList<Any>) {
            // Holders are reused, so every view below is set on each bind, including the cleared
            // and hidden cases.
            val holder = holder as MyHolder
            val data = getItem(position)

            // Type -1 shows the bare title. Types 0 to 3 get a matching platform icon, then a
            // space and the title. Any other type gets just the space and the title.
            if (data.Goods?.Type == -1) {
                if (holder.orderTitle != null) {
                    holder.orderTitle!!.text = data.Goods?.Title ?: ""
                }
            } else {
                if (holder.orderTitle != null) {
                    // Cleared first because the following lines append, and otherwise text from a
                    // recycled row would remain.
                    holder.orderTitle!!.text = ""
                }
                when (data.Goods?.Type) {
                    0 -> holder.orderTitle?.append(AppUtils.taobaoIcon())
                    1 -> holder.orderTitle?.append(AppUtils.tmallIcon())
                    2 -> holder.orderTitle?.append(AppUtils.pinduoduoIcon())
                    3 -> holder.orderTitle?.append(AppUtils.jingdongIcon())
                }
                holder.orderTitle?.append(" " + (data.Goods?.Title ?: ""))
            }

            holder.orderDate?.text = data.PaidAt
            holder.orderNumber?.text = data.TradeOrderId
            // Puts the rmb string resource in front of CommissionAmount as plain concatenation,
            // with no number formatting.
            holder.fanPrice?.text = this@OrderListFragment.getString(R.string.rmb) + data.CommissionAmount

            // Set in both branches so a recycled row that was showing the tag gets hidden again.
            if (data.IsRebate) {
                holder.rebateTag?.visibility = View.VISIBLE
            } else {
                holder.rebateTag?.visibility = View.GONE
            }

            GlideImageLoader.with(this@OrderListFragment)
                    .load(data.Goods?.Cover)
                    .apply(AppUtils.buildImageOptions().placeholder(R.drawable.placeholder_square))
                    .into(holder.orderImage!!)


            // Each known status picks a matching set of text, colour and background, numbered 1, 2
            // and 3. "Payed" uses set 1, "Complete" set 2 and "Failed" set 3.
            when (data.Status) {
                "Payed" -> {
                    holder.orderStatus?.setText(R.string.OrderItemFragment_orderStatus1)
                    holder.orderStatus?.setTextColor(this@OrderListFragment.resources.getColor(R.color.order_status1))
                    holder.orderStatus?.setBackgroundResource(R.drawable.rect_order_status1)
                }
                "Complete" -> {
                    holder.orderStatus?.setText(R.string.OrderItemFragment_orderStatus2)
                    holder.orderStatus?.setTextColor(this@OrderListFragment.resources.getColor(R.color.order_status2))
                    holder.orderStatus?.setBackgroundResource(R.drawable.rect_order_status2)
                }
                "Failed" -> {
                    holder.orderStatus?.setText(R.string.OrderItemFragment_orderStatus3)
                    holder.orderStatus?.setTextColor(this@OrderListFragment.resources.getColor(R.color.order_status3))
                    holder.orderStatus?.setBackgroundResource(R.drawable.rect_order_status3)
                }
                else -> {
                    // An unknown status clears the text and background, but leaves the text colour
                    // as it was.
                    holder.orderStatus?.text = ""
                    holder.orderStatus?.background = null
                }
            }

        }

        override fun parseElement(jsonData: com.google.gson.JsonElement, refresh: Boolean) {

        }

        /**
         * Image the list shows when it has no orders.
         */
        override fun getEmptyImageRes(): Int {
            return R.drawable.none_order
        }
    }

    /**
     * Each field is annotated with the id of the view inside item_order_list_fragment that it
     * stands for.
     */
    inner class MyHolder(view: View) : ViewByIdHolder(view) {
        @ViewId(R.id.orderImage)
        var orderImage: RoundRectImageView? = null
        @ViewId(R.id.orderTitle)
        var orderTitle: TextView? = null
        @ViewId(R.id.orderDate)
        var orderDate: TextView? = null
        @ViewId(R.id.orderNumber)
        var orderNumber: TextView? = null
        @ViewId(R.id.orderStatus)
        var orderStatus: TextView? = null
        @ViewId(R.id.orderFanPrice)
        var fanPrice: TextView? = null
        @ViewId(R.id.tvIsRebate)
        var rebateTag: TextView? = null
    }
}
