/*
 * Loads one shop order by id and shows its address, goods rows, cost breakdown, timestamps and a
 * set of action buttons chosen by the order status. getData is the only load path. refresh just
 * calls it, and it runs on start, after a cancel or receipt confirmation succeeds, and when the
 * pay, rate or refund screens return RESULT_OK. mBean keeps the last loaded order, and the click
 * handlers read it, so they need a successful load first. Delete ends the screen with RESULT_OK,
 * and reorder jumps to the cart.
 */
package com.selvenor.petalarm.ui.mall.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.OnClick

import com.alibaba.fastjson.JSON
import com.jaeger.library.StatusBarUtil
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.common.PayActivity
import com.selvenor.petalarm.ui.main.CustomerServiceActivity
import com.selvenor.petalarm.ui.mall.CartActivity
import com.selvenor.petalarm.ui.mall.goods.GoodsDetailActivity
import com.selvenor.petalarm.ui.mall.holder.OrderGoodsViewHolder

import kotlinx.android.synthetic.main.activity_order_detail.*

import module.base.BaseActivity
import module.bean.OrderDetailBean
import module.bean.OrderRateBean
import module.common.activity.WebViewActivity
import module.ext.copy
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DataUtil
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.dialog.DialogUtil

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class OrderDetailActivity : BaseActivity() {
    /**
     * Holds only OrderGoodsBean rows from the last load; getData replaces its contents on every
     * reload.
     */
    private lateinit var mListAdapter: MyRVAdapter<Any>
    /**
     * Assigned only in getData's success branch, so reading it before a load has succeeded throws.
     */
    private lateinit var mBean: OrderDetailBean

    /**
     * Stays 0 when the launching intent has no "key_id" extra, and that 0 is then sent to every
     * order API call.
     */
    private var order_id: Int = 0

    override fun getContentViewId(): Int {
        return R.layout.activity_order_detail
    }

    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtil.setDarkMode(mContext)
    }

    override fun initData(savedInstanceState: Bundle?) {
        title = "订单详情"

        order_id = intent.getIntExtra("key_id", order_id)

        // Clicking a row casts its item to OrderGoodsBean and opens that goods' detail page by
        // goods_id; the cast holds because only order_goods entries are ever added.
        mListAdapter = object : MyRVAdapter<Any>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderGoodsViewHolder {
                return object : OrderGoodsViewHolder(parent) {
                    override fun onItemClick(position: Int) {
                        val item = mListAdapter.getItem(position) as OrderDetailBean.OrderGoodsBean
                        startActivity<GoodsDetailActivity>("key_id" to item.goods_id)
                    }
                }
            }
        }

        rvList.isNestedScrollingEnabled = false
        rvList.setHasFixedSize(true)
        // Draws a 2dp divider between goods rows in the page_default colour.
        rvList.addItemDecoration(LinearItemDecoration(getColorById(R.color.page_default)).lineWidth(2f.dp2px()))
        rvList.layoutManager = LinearLayoutManager(mContext)
        rvList.adapter = mListAdapter
        refresh()
    }

    private fun refresh() {
        getData()
    }

    /**
     * Runs the request through the io scheduler, the error transformer and a loading dialog.
     * Success fills every view from the response, and failure prints the error, toasts its message
     * if there is one and switches to the error page.
     */
    override fun getData() {
        getApi().orderDetail(order_id)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(mContext))
                .subscribe({
                    showNormalPage()
                    mBean = it
                    val status = it.order.status
                    val address = it.address
                    tvName.text = address.contacter + " " + address.mobile
                    tvAddress.text = "" + address.province_name + address.city_name + address.county_name
                    tvAddressDetail.text = address.address

                    // Clears, refills and notifies in that order so a reload replaces the rows
                    // instead of appending duplicates.
                    mListAdapter.clear()
                    it.order_goods.forEach {
                        mListAdapter.add(it)
                    }
                    mListAdapter.notifyDataSetChanged()

                    val balance = it.balance
                    tvGoodsPrice.text = DataUtil.scaleMoneySigned(balance.goods_cost)
                    // Shows postage after its deduction: a postage_cost of 10 with a
                    // postage_deduct of 10 displays as 0.
                    tvCourierPrice.text = DataUtil.scaleMoneySigned(balance.postage_cost - balance.postage_deduct)
                    // The discount row appears only when coupon_deduct is non-zero on either side
                    // of zero, and the amount is shown negated, so 5 displays as -5.
                    if (Math.abs(balance.coupon_deduct) > 0) {
                        llDiscount.visibility = View.VISIBLE
                        tvDiscount.text = DataUtil.scaleMoneySigned(-balance.coupon_deduct)
                    } else {
                        llDiscount.visibility = View.GONE
                    }
                    tvTotalPrice.text = "合计：${DataUtil.scaleMoneySigned(it.order.total_price)}"

                    val order = it.order
                    tvOrderId.text = "订单编号：${order.order_sn}"
                    tvCreateTime.text = "创建时间：${order.created_at}"
                    // Status 0 is unpaid, so there is no payment time to show.
                    if (status == 0) {
                        tvPayTime.visibility = View.GONE
                    } else {
                        tvPayTime.visibility = View.VISIBLE
                        tvPayTime.text = "付款时间：${order.paid_at}"
                    }

                    // Hides all eight action buttons before the status switch turns some back on,
                    // so a reload after a status change leaves no stale buttons visible.
                    btnDelete.visibility = View.GONE
                    btnCancel.visibility = View.GONE
                    btnRefund.visibility = View.GONE
                    btnViewMsg.visibility = View.GONE
                    btnPay.visibility = View.GONE
                    btnTake.visibility = View.GONE
                    btnReorder.visibility = View.GONE
                    btnRate.visibility = View.GONE

                    when (status) {
                        0// 待支付
                        -> {
                            btnCancel.visibility = View.VISIBLE
                            btnPay.visibility = View.VISIBLE
                        }
                        1// 待发货
                        -> {
                            btnRefund.visibility = View.VISIBLE
                            // The label follows refund_apply_status: 0 asks to apply for a refund,
                            // 1 says a refund was requested, and 2 says it was approved. Any other
                            // value, negatives included, shows the rejected label.
                            btnRefund.text = when (mBean.order.refund_apply_status) {
                                0 -> "申请退款"
                                1 -> "已申请退款"
                                2 -> "申请通过"
                                else -> "申请驳回"
                            }
                        }
                        2 // 待收货
                        -> {
                            btnViewMsg.visibility = View.VISIBLE
                            btnTake.visibility = View.VISIBLE
                        }
                        3// 已完成
                        -> {
                            btnViewMsg.visibility = View.VISIBLE
                            btnReorder.visibility = View.VISIBLE
                            btnRate.visibility = View.VISIBLE
                        }
                        4// 已取消
                        -> {
                            btnDelete.visibility = View.VISIBLE
                            btnViewMsg.visibility = View.VISIBLE
                            btnReorder.visibility = View.VISIBLE
                        }
                        // Status 10 offers only delete, and any status other than 0 to 4 or 10
                        // leaves all eight buttons hidden.
                        10
                        -> btnDelete.visibility = View.VISIBLE
                        else -> {
                        }
                    }
                }) {
                    it.printStackTrace()
                    it.message?.myToast()
                    showErrorPage()
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK reloads. Codes 30, 40 and 50 are the request codes the pay, rate and
        // refund launches below use, and any other code is ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                30 -> // 支付
                    refresh()
                40// 评论
                -> refresh()
                50// 申请退款
                -> refresh()
            }
        }
    }

    /**
     * ButterKnife routes these ten ids here. btnCopy and btnCustomerService are never hidden by
     * getData, while the other eight show only for the statuses chosen there.
     */
    @OnClick(R.id.btnCopy, R.id.btnCustomerService, R.id.btnDelete, R.id.btnPay,
            R.id.btnRate, R.id.btnRefund, R.id.btnReorder, R.id.btnTake, R.id.btnViewMsg, R.id.btnCancel)
    fun onClick(view: View) {
        when (view.id) {
            // Passes the order number and a copied-notice text to the copy extension.
            R.id.btnCopy -> mContext.copy(mBean.order.order_sn, "订单编号已复制")
            R.id.btnCustomerService -> startActivity<CustomerServiceActivity>()
            R.id.btnDelete -> { // 删除
                // Index 1 is the second button, labelled delete; the dialog is dismissed on any
                // choice, and only index 1 sends the request.
                DialogUtil.showMsgDialog(mContext, "确定删除该订单吗？", "我再想想", "删除") { dialog, index ->
                    dialog.dismiss()
                    if (index == 1) {
                        getApi().orderDelete(order_id)
                                .compose(ioScheduler())
                                .compose(ErrorTransformer())
                                .compose(rxDialog(mContext, "删除订单中..."))
                                .subscribe({
                                    // A deleted order cannot be reloaded, so this returns
                                    // RESULT_OK to the caller and closes instead of refreshing.
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }) {
                                    it.printStackTrace()
                                    it.message?.myToast()
                                }
                    }
                }
            }
            R.id.btnCancel -> {// 取消
                DialogUtil.showMsgDialog(mContext, "确定取消该订单吗？", "我再想想", "取消订单") { dialog, index ->
                    dialog.dismiss()
                    if (index == 1) {
                        getApi().orderCancel(order_id)
                                .compose(ioScheduler())
                                .compose(ErrorTransformer())
                                .compose(rxDialog(mContext, "取消订单中..."))
                                .subscribe({
                                    // Reloads so the new status re-runs the button selection.
                                    refresh()
                                }) {
                                    it.printStackTrace()
                                    it.message?.myToast()
                                }
                    }
                }
            }
            R.id.btnPay -> { // 支付
                // Request code 30 matches the pay branch in onActivityResult. The price goes as
                // the string form of total_price, and info carries the order number.
                startActivityForResult<PayActivity>(30
                        , "order_id" to order_id
                        , "trade_type" to "goods_order"
                        , "price" to mBean.order.total_price.toString()
                        , "info" to "订单：${mBean.order.order_sn}")
            }
            R.id.btnTake -> {// 收货
                DialogUtil.showMsgDialog(mContext, "确定已收到货物吗？", "我再想想", "确定收货") { dialog, index ->
                    dialog.dismiss()
                    if (index == 1) {
                        getApi().orderTake(order_id)
                                .compose(ioScheduler())
                                .compose(ErrorTransformer())
                                .compose(rxDialog(mContext, "确定收货中..."))
                                .subscribe({
                                    refresh()
                                }) {
                                    it.printStackTrace()
                                    it.message?.myToast()
                                }
                    }
                }
            }
            R.id.btnRate -> {// 评价
                // Builds one rating entry per ordered item from its id and the title and image of
                // its goods snapshot, then sends the list as a fastjson JSON string extra with
                // request code 40.
                val list = arrayListOf<OrderRateBean>()
                mBean.order_goods.forEach {
                    val bean = OrderRateBean()
                    bean.id = it.id
                    bean.name = it.snap_goods_info.title
                    bean.avatar = it.snap_goods_info.image
                    list.add(bean)
                }
                startActivityForResult<OrderRateActivity>(40, "key_id" to order_id, "list" to JSON.toJSONString(list))
            }
            R.id.btnRefund -> {// 申请退款
                // Opens the refund form only when no refund has been applied for. In any other
                // refund state, tapping the button does nothing.
                if(mBean.order.refund_apply_status==0){
                    startActivityForResult<OrderRefundActivity>(50, "key_id" to order_id)
                }
            }
            R.id.btnViewMsg -> {// 查看物流
                // Opens the courier tracking page at the express query_url from the loaded order.
                WebViewActivity.start(mContext, "物流信息", mBean.express.query_url, true, false)
            }
            R.id.btnReorder -> {// 再次购买
                // Asks the server to reorder this order's goods. On success it opens the cart with
                // FLAG_ACTIVITY_CLEAR_TOP, which reuses a cart already in the task and removes the
                // activities above it. On failure it prints the error and toasts its message.
                getApi().reorder(order_id)
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .compose(rxDialog(mContext))
                        .subscribe({
                            val intent = intentFor<CartActivity>()
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                        }) {
                            it.printStackTrace()
                            it.message?.myToast()
                        }
            }
        }
    }
}
