/*
 * Shows a paged list of mall orders filtered by the "type" argument, and reloads it each time the
 * fragment becomes visible. getData fetches one page at a time from getApi().orderList. It drops
 * calls made within 500 ms of the last one, and a generation counter discards replies from
 * superseded refreshes. Each ListViewHolder row lists the order's goods, shows the action buttons
 * allowed by its status code, and on a tap stores the order id in the shared order_id field before
 * running a server action or opening another screen with a request code. onActivityResult reads
 * order_id back to follow up, and ListViewHolder_ViewBinding wires the eight buttons to onClick.
 */
package com.selvenor.petalarm.ui.mall.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import com.alibaba.fastjson.JSON
import com.jaeger.library.StatusBarUtil
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.common.PayActivity
import com.selvenor.petalarm.ui.mall.CartActivity
import com.selvenor.petalarm.ui.mall.MallMainActivity
import com.selvenor.petalarm.ui.mall.holder.OrderGoodsViewHolder
import com.selvenor.petalarm.ui.mall.order.OrderDetailActivity
import com.selvenor.petalarm.ui.mall.order.OrderRateActivity
import com.selvenor.petalarm.ui.mall.order.OrderRefundActivity

import module.base.BaseListFragment
import module.bean.OrderBean
import module.bean.OrderRateBean
import module.common.activity.WebViewActivity
import module.ext.isLogin
import module.ext.ioScheduler
import module.ext.rxDialog
import module.ext.dp2px
import module.ext.myToast
import module.net.Const
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.dialog.DialogUtil

import org.jetbrains.anko.internals.AnkoInternals

class MallOrderListFragment : BaseListFragment<OrderBean>() {

    /**
     * Time in milliseconds of the last getData call that went past the throttle; later calls are
     * measured against it.
     */
    private var lastUpdateTime: Long = 0
    /**
     * Id of the order whose button was tapped last. The dialog callbacks and onActivityResult read
     * this field rather than the row, so onClick must set it before starting any request or
     * screen.
     */
    private var order_id = 0

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        // Draws a divider between order rows in the default divider color.
        rvList.addItemDecoration(LinearItemDecoration(getColorById(R.color.divider_default)))
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Reloads on every return to visibility, so changes made on other screens appear in the
        // list.
        refresh()
    }

    /**
     * Falls back to 0 when arguments are null or lack "type". getData sends type() - 1 to the
     * server, so type 1 becomes 0 and the default 0 becomes -1.
     */
    private fun type(): Int {
        return arguments?.getInt("type", 0) ?: 0
    }

    override fun initLazy(): Boolean {
        return false
    }

    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtil.setDarkMode(mContext)
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(parent)
    }

    /**
     * Raised on each refresh. Every request keeps the value it started with, and callbacks whose
     * value no longer matches are ignored. That way a slow reply from an older load cannot
     * overwrite the rows of a newer refresh.
     */
    private var requestGen = 0

    /**
     * Loads one page of orders. When the user is not logged in it returns at once and leaves the
     * refresh indicator and load-more state untouched.
     */
    override fun getData(isRefresh: Boolean) {
        if (!isLogin()) return
        // Ignore loads requested within 500 ms of the previous one
        if (System.currentTimeMillis() - lastUpdateTime < 500) {
            // A skipped call still releases the UI: a refresh stops its spinner and a load-more is
            // paused so it can run again. Example: a load at t=1000 sets lastUpdateTime to 1000,
            // so a call at t=1300 (300 < 500) is dropped and one at t=1600 passes.
            if (isRefresh) rvList.setRefreshing(false) else mListAdapter.pauseMore()
            return
        }
        // Only accepted calls update the timestamp, so the window always counts from the last
        // request that was actually sent.
        lastUpdateTime = System.currentTimeMillis()
        // Only a refresh goes back to page 1 and starts a new generation; load-more keeps both.
        if (isRefresh) {
            page = 1
            requestGen++
        }
        // Copied before the async call so the callbacks know which generation and page they belong
        // to, even after page or requestGen has changed.
        val gen = requestGen
        val requestPage = page

        // The server's order type is the fragment's type argument minus one.
        getApi().orderList(type() - 1, requestPage)
            .compose(ioScheduler()).compose(ErrorTransformer())
            .doFinally { if (gen == requestGen) rvList.setRefreshing(false) }
            .subscribe({ list ->
                if (gen != requestGen) return@subscribe
                // A reply for page 1 replaces the list and later pages are appended. A short page
                // is taken as the last one and stops load-more: with a page size of 10, a reply of
                // 7 items ends paging. page moves forward only after a reply is accepted.
                mListAdapter.run {
                    if (requestPage == 1) clear()
                    addAll(list)
                    if (list.size < Const.PAGE_SIZE) stopMore()
                    page++
                    notifyDataSetChanged()
                }

            }, {
                // Errors from a stale generation are only logged. A current error shows its
                // message and pauses load-more so the user can retry.
                it.printStackTrace()
                if (gen != requestGen) return@subscribe
                it.message?.let { msg -> myToast(msg) }
                mListAdapter.pauseMore()
            })
    }

    /**
     * Binds one order row: its goods in a nested list, a count and total line, a status label and
     * the status-specific buttons. A tap on the row or on any goods line opens the order detail.
     */
    inner class ListViewHolder(parent: ViewGroup) :
        BaseViewHolder<OrderBean>(parent, R.layout.item_rv_mall_order) {

        private val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        private val tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
        private val rvList: RecyclerView = itemView.findViewById(R.id.rvList)
        private val tvTotal: TextView = itemView.findViewById(R.id.tvTotal)
        private val btnDelete: TextView = itemView.findViewById(R.id.btnDelete)
        private val btnCancel: TextView = itemView.findViewById(R.id.btnCancel)
        private val btnRefund: TextView = itemView.findViewById(R.id.btnRefund)
        private val btnViewMsg: TextView = itemView.findViewById(R.id.btnViewMsg)
        private val btnPay: TextView = itemView.findViewById(R.id.btnPay)
        private val btnTake: TextView = itemView.findViewById(R.id.btnTake)
        private val btnReorder: TextView = itemView.findViewById(R.id.btnReorder)
        private val btnRate: TextView = itemView.findViewById(R.id.btnRate)
        /**
         * Each goods holder sends its item click to itemClick, so a tap on a goods line acts like
         * a tap on the whole row.
         */
        private val listAdapter = object : MyRVAdapter<Any>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderGoodsViewHolder {
                return object : OrderGoodsViewHolder(parent) {
                    override fun onItemClick(position: Int) {
                        itemClick()
                    }
                }
            }
        }

        init {
            // Attaches the @OnClick handler to the eight buttons, then gives the nested goods list
            // a vertical LinearLayoutManager.
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener { itemClick() }
            rvList.layoutManager = LinearLayoutManager(mContext)
            rvList.adapter = listAdapter
        }

        override fun setData(data: OrderBean) {
            val status = data.order_info.status
            tvTime.text = data.order_info.created_at
            // Holders are reused, so the nested list is cleared before refilling; otherwise goods
            // from the previous order would stay.
            listAdapter.clear()
            data.order_goods.forEach {
                listAdapter.add(it)
            }
            listAdapter.notifyDataSetChanged()
            // Adds up item quantities, not lines: two goods with num 2 and 3 give "共5件商品".
            var num = 0
            data.order_goods.forEach {
                num += it.num
            }
            tvTotal.text = "共" + num + "件商品 合计:" + data.order_info.total_price

            // Every button is hidden first because the holder may still show another order's
            // buttons. The when below then shows only the ones for this status, and an unlisted
            // status code leaves all of them hidden.
            btnDelete.visibility = View.GONE
            btnCancel.visibility = View.GONE
            btnRefund.visibility = View.GONE
            btnViewMsg.visibility = View.GONE
            btnPay.visibility = View.GONE
            btnTake.visibility = View.GONE
            btnReorder.visibility = View.GONE
            btnRate.visibility = View.GONE
            when (status) {
                // Status 0 (awaiting payment) allows cancel and pay. Status 1 shows only its
                // label. 2 allows logistics and confirm-receipt. 3 allows logistics, reorder and
                // rate. 4 allows delete, logistics and reorder. 10 (cancelled) allows only delete.
                0 -> {
                    tvStatus.text = "待付款"
                    btnCancel.visibility = View.VISIBLE
                    btnPay.visibility = View.VISIBLE
                }
                1 -> tvStatus.text = "待发货"
                2 -> {
                    tvStatus.text = "待收货"
                    btnViewMsg.visibility = View.VISIBLE
                    btnTake.visibility = View.VISIBLE
                }
                3 -> {
                    tvStatus.text = "待评价"
                    btnViewMsg.visibility = View.VISIBLE
                    btnReorder.visibility = View.VISIBLE
                    btnRate.visibility = View.VISIBLE
                }
                4 -> {
                    tvStatus.text = "已评价"
                    btnDelete.visibility = View.VISIBLE
                    btnViewMsg.visibility = View.VISIBLE
                    btnReorder.visibility = View.VISIBLE
                }
                10 -> {
                    tvStatus.text = "已取消"
                    btnDelete.visibility = View.VISIBLE
                }
            }
        }

        @OnClick(
            R.id.btnDelete,
            R.id.btnCancel,
            R.id.btnRefund,
            R.id.btnViewMsg,
            R.id.btnPay,
            R.id.btnTake,
            R.id.btnReorder,
            R.id.btnRate
        )
        fun onClick(view: View) {
            // Reads the order at the holder's position when the tap happens and saves its id in
            // the fragment-wide order_id, which the callbacks and result handling below use.
            val data = mListAdapter.getItem(dataPosition) as OrderBean
            order_id = data.order_info.id
            when (view.id) {
                R.id.btnCancel -> {
                    DialogUtil.showMsgDialog(mContext,
                        "确定取消该订单吗？", "我再想想", "取消订单",
                        DialogInterface.OnClickListener { dialogInterface, i ->
                            dialogInterface.dismiss()
                            // The dialog is dismissed for either button, but the request runs only
                            // when i is 1.
                            if (i == 1) {
                                getApi().orderCancel(order_id)
                                    .compose(ioScheduler()).compose(ErrorTransformer())
                                    .compose(mContext.rxDialog("取消订单中..."))
                                    .subscribe({
                                        // A cancel changes the order's status, so the whole list
                                        // is reloaded instead of patching the row.
                                        refresh()
                                    }, {
                                        it.printStackTrace()
                                        it.message?.let { msg -> myToast(msg) }
                                    })
                            }
                        })
                }
                R.id.btnDelete -> {
                    DialogUtil.showMsgDialog(mContext,
                        "确定删除该订单吗？", "我再想想", "删除",
                        DialogInterface.OnClickListener { dialogInterface, i ->
                            dialogInterface.dismiss()
                            if (i == 1) {
                                getApi().orderDelete(order_id)
                                    .compose(ioScheduler()).compose(ErrorTransformer())
                                    .compose(mContext.rxDialog("删除订单中..."))
                                    .subscribe({
                                        mListAdapter.run {
                                            // A delete removes the row locally at the holder's
                                            // position rather than reloading from the server.
                                            remove(dataPosition)
                                            notifyDataSetChanged()
                                        }
                                    }, {
                                        it.printStackTrace()
                                        it.message?.let { msg -> myToast(msg) }
                                    })
                            }
                        })
                }
                R.id.btnRefund -> {
                    // Opens the refund screen only when refund_apply_status is 0; any other value
                    // makes the tap do nothing. Its result code 60 leads to a reload.
                    if (data.order_info.refund_apply_status == 0) {
                        startActivityForResult(AnkoInternals.createIntent(requireActivity(),
                            OrderRefundActivity::class.java,
                            arrayOf<Pair<String, Any?>>("key_id" to order_id)), 60)
                    }
                }
                // Opens the express query_url in a web view titled with the logistics caption.
                R.id.btnViewMsg -> WebViewActivity.start(
                    mContext,
                    "物流信息",
                    data.express.query_url,
                    true,
                    false
                )
                R.id.btnTake -> {
                    DialogUtil.showMsgDialog(mContext,
                        "确定已收到货物吗？", "我再想想", "确定收货",
                        DialogInterface.OnClickListener { dialogInterface, i ->
                            dialogInterface.dismiss()
                            if (i == 1) {
                                getApi().orderTake(order_id)
                                    .compose(ioScheduler()).compose(ErrorTransformer())
                                    .compose(mContext.rxDialog("确定收货中..."))
                                    .subscribe({
                                        refresh()
                                    }, {
                                        it.printStackTrace()
                                        it.message?.let { msg -> myToast(msg) }
                                    })
                            }
                        })
                }
                R.id.btnPay -> {
                    // Request code 30 tells onActivityResult this was a payment. The price is sent
                    // as a string, and info is the "订单：" prefix followed by the order_sn.
                    startActivityForResult(AnkoInternals.createIntent(requireActivity(),
                        PayActivity::class.java, arrayOf<Pair<String, Any?>>(
                            "order_id" to order_id,
                            "trade_type" to "goods_order",
                            "price" to data.order_info.total_price.toString(),
                            "info" to ("订单：" + data.order_info.order_sn)
                        )), 30)
                }
                R.id.btnReorder -> {
                    // Unlike cancel, delete and take, reorder asks for no confirmation; the
                    // request starts right away behind the default progress dialog.
                    getApi().reorder(order_id)
                        .compose(ioScheduler()).compose(ErrorTransformer())
                        .compose(mContext.rxDialog())
                        .subscribe({
                            // Outside the mall shell (OrderActivity) the cart is its own screen.
                            if (mContext is MallMainActivity) (mContext as MallMainActivity).setPage(1)
                            else startActivity(Intent(mContext, CartActivity::class.java))
                        }, {
                            it.printStackTrace()
                            it.message?.let { msg -> myToast(msg) }
                        })
                }
                R.id.btnRate -> {
                    // Builds one OrderRateBean per goods item from its id and snapshot title and
                    // image. It is passed to the rate screen as a fastjson string under "list",
                    // next to the order id, with request code 40.
                    val list = arrayListOf<OrderRateBean>()
                    data.order_goods.forEach { goods ->
                        OrderRateBean().apply {
                            id = goods.id
                            name = goods.snap_goods_info.title
                            avatar = goods.snap_goods_info.image
                            list.add(this)
                        }
                    }
                    startActivityForResult(AnkoInternals.createIntent(requireActivity(),
                        OrderRateActivity::class.java, arrayOf<Pair<String, Any?>>(
                            "key_id" to order_id,
                            "list" to JSON.toJSONString(list)
                        )), 40)
                }
            }
        }

        fun itemClick() {
            // Takes the id straight from the row's data and leaves order_id unchanged. The detail
            // screen uses request code 50, and a successful result reloads the list.
            val data = mListAdapter.getItem(dataPosition) as OrderBean
            startActivityForResult(AnkoInternals.createIntent(requireActivity(),
                OrderDetailActivity::class.java,
                arrayOf<Pair<String, Any?>>("key_id" to data.order_info.id)), 50)
        }
    }

    /**
     * Returns false; here loading starts from onSupportVisible instead.
     */
    override fun autoRefresh(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is acted on; cancelled or failed child screens change nothing.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    30 -> {
                        // After a successful payment it opens the detail of the order last tapped,
                        // taken from order_id. The list reloads later, when that detail screen
                        // returns RESULT_OK with code 50.
                        startActivityForResult(AnkoInternals.createIntent(requireActivity(),
                            OrderDetailActivity::class.java,
                            arrayOf<Pair<String, Any?>>("key_id" to order_id)), 50)
                    }
                    40, 60, 50 -> {
                        // Rating (40), refund (60) and detail (50) may all change order state, so
                        // the list is fetched again.
                        refresh()
                    }
                }
            }
        }
    }

    // ButterKnife binding for ListViewHolder, looked up by name from ButterKnife.bind
    class ListViewHolder_ViewBinding(
        private var target: ListViewHolder?,
        view: View
    ) :
        Unbinder {
        /**
         * Each field keeps one bound button so unbind can take its click listener off again.
         */
        private var view7f0900cf: View? = null
        private var view7f0900c0: View? = null
        private var view7f0900f4: View? = null
        private var view7f09010b: View? = null
        private var view7f0900e9: View? = null
        private var view7f090105: View? = null
        private var view7f0900f5: View? = null
        private var view7f0900f0: View? = null

        init {
            // findRequiredView fetches each button, and DebouncingOnClickListener blocks further
            // clicks until the first one has been handled. The clicks go to target.onClick, which
            // becomes a no-op once unbind has cleared target.
            Utils.findRequiredView(view, R.id.btnDelete, "method 'onClick'")
                .apply {
                    // Inside apply, this is the View, so the binding's field is named with a
                    // qualified this; the shorter assignments below refer to the same kind of
                    // field.
                    this@ListViewHolder_ViewBinding.view7f0900cf = this
                    setOnClickListener(object : DebouncingOnClickListener() {
                        override fun doClick(clicked: View) {
                            target?.onClick(clicked)
                        }
                    })
                }
            Utils.findRequiredView(view, R.id.btnCancel, "method 'onClick'")
                .apply {
                    view7f0900c0 = this
                    setOnClickListener(object : DebouncingOnClickListener() {
                        override fun doClick(clicked: View) {
                            target?.onClick(clicked)
                        }
                    })
                }
            Utils.findRequiredView(view, R.id.btnRefund, "method 'onClick'")
                .apply {
                    view7f0900f4 = this
                    setOnClickListener(object : DebouncingOnClickListener() {
                        override fun doClick(clicked: View) {
                            target?.onClick(clicked)
                        }
                    })
                }
            Utils.findRequiredView(view, R.id.btnViewMsg, "method 'onClick'")
                .apply {
                    view7f09010b = this
                    setOnClickListener(object : DebouncingOnClickListener() {
                        override fun doClick(clicked: View) {
                            target?.onClick(clicked)
                        }
                    })
                }
            Utils.findRequiredView(view, R.id.btnPay, "method 'onClick'")
                .apply {
                    view7f0900e9 = this
                    setOnClickListener(object : DebouncingOnClickListener() {
                        override fun doClick(clicked: View) {
                            target?.onClick(clicked)
                        }
                    })
                }
            Utils.findRequiredView(view, R.id.btnTake, "method 'onClick'")
                .apply {
                    view7f090105 = this
                    setOnClickListener(object : DebouncingOnClickListener() {
                        override fun doClick(clicked: View) {
                            target?.onClick(clicked)
                        }
                    })
                }
            Utils.findRequiredView(view, R.id.btnReorder, "method 'onClick'")
                .apply {
                    view7f0900f5 = this
                    setOnClickListener(object : DebouncingOnClickListener() {
                        override fun doClick(clicked: View) {
                            target?.onClick(clicked)
                        }
                    })
                }
            Utils.findRequiredView(view, R.id.btnRate, "method 'onClick'")
                .apply {
                    view7f0900f0 = this
                    setOnClickListener(object : DebouncingOnClickListener() {
                        override fun doClick(clicked: View) {
                            target?.onClick(clicked)
                        }
                    })
                }
        }

        /**
         * A second unbind throws IllegalStateException because target is already null. Otherwise
         * it clears target, then detaches each button's listener and drops the reference.
         */
        override fun unbind() {
            target?.let {
                this.target = null
            } ?: throw IllegalStateException("Bindings already cleared.")
            view7f0900cf?.let {
                it.setOnClickListener(null)
                view7f0900cf = null
            }
            view7f0900c0?.let {
                it.setOnClickListener(null)
                view7f0900c0 = null
            }
            view7f0900f4?.let {
                it.setOnClickListener(null)
                view7f0900f4 = null
            }
            view7f09010b?.let {
                it.setOnClickListener(null)
                view7f09010b = null
            }
            view7f0900e9?.let {
                it.setOnClickListener(null)
                view7f0900e9 = null
            }
            view7f090105?.let {
                it.setOnClickListener(null)
                view7f090105 = null
            }
            view7f0900f5?.let {
                it.setOnClickListener(null)
                view7f0900f5 = null
            }
            view7f0900f0?.let {
                it.setOnClickListener(null)
                view7f0900f0 = null
            }
        }
    }

    /**
     * Pixel sizes converted from 55 dp and 8 dp when the fragment instance is created.
     */
    private val imageLength = dp2px(55f)
    private val imageRadius = dp2px(8f)

}
