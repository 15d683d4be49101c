/*
 * Lets the user apply for a refund on one order. On start it loads the order's goods, total price
 * and refund reasons from the API, shows them, and keeps the reasons for a bottom-sheet picker.
 * Picking a reason in ReasonDialog writes reasonId and the reason label back into the activity.
 * inputCheck then requires a nonzero reasonId before a commit click sends the order id, reason and
 * trimmed remark. A successful submit returns RESULT_OK and closes the screen.
 */
package com.selvenor.petalarm.ui.mall.order

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.jaeger.library.StatusBarUtil
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.mall.holder.OrderGoodsViewHolder
import kotlinx.android.synthetic.main.activity_mall_order_refund.*
import module.base.BaseActivity
import module.bean.MallOrderRefundBean
import module.ext.formatMoney
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.ext.sp2px
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DataUtil
import module.util.ViewUtil
import module.widget.MyRVAdapter
import module.widget.dialog.DialogWrapper

class OrderRefundActivity : BaseActivity() {
    /**
     * Read from the "key_id" intent extra; it stays 0 when the extra is absent.
     */
    private var order_id = 0
    /**
     * 0 means no reason has been picked yet, and inputCheck blocks submission in that state.
     */
    private var reasonId = 0
    /**
     * Typed as Any because it holds the order_goods entries of the page response.
     */
    private val mListAdapter = object : MyRVAdapter<Any>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                OrderGoodsViewHolder(parent)
    }
    /**
     * Refilled on each page response. ReasonDialog copies it when built, so a dialog opened before
     * the response arrives lists no reasons.
     */
    private val reasonList = mutableListOf<MallOrderRefundBean.ApplyRefundReasonBean>()
    private var remark = ""

    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtil.setDarkMode(mContext as Activity?)
    }

    override fun initData(savedInstanceState: Bundle?) {
        title = "申请退款"
        order_id = intent.getIntExtra("key_id", 0)
        rvList.layoutManager = LinearLayoutManager(mContext)
        rvList.adapter = mListAdapter
        getData()
    }

    override fun getData() {
        getApi().orderRefundPage(order_id)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(mContext))
                .subscribe({
                    // Clearing first makes a repeated getData replace the goods rather than append
                    // them.
                    mListAdapter.clear()
                    it.order_goods.forEach {
                        mListAdapter.add(it)
                    }
                    mListAdapter.notifyDataSetChanged()
                    tvPrice.text = it.order.total_price.formatMoney(sp2px(11f), sp2px(11f))
                    // The tip states the maximum refundable amount, which is the order total, and
                    // the postage included in it.
                    tvPriceTip.text = "不可修改，最多${DataUtil.scaleMoneySigned(it.order.total_price)}，含发货邮费${it.order.real_postage_cost}"
                    // Cleared before adding so a reload does not duplicate reasons.
                    reasonList.clear()
                    reasonList.addAll(it.apply_refund_reason)
                }) {
                    it.printStackTrace()
                    it.message?.myToast()
                }
    }

    override fun inputCheck(): Boolean {
        if (reasonId == 0) {
            "请选择退款原因".myToast()
            return false
        }
        // The remark is captured only after the reason check passes, so the request uses the text
        // as it is at click time.
        remark = etRemark.text.toString().trim()
        return super.inputCheck()
    }

    override fun getContentViewId() = R.layout.activity_mall_order_refund

    @OnClick(R.id.llReason, R.id.btnCommit)
    fun onClick(view: View) {
        when (view.id) {
            R.id.llReason ->
                //显示退款原因弹窗
                ReasonDialog(mContext).show()
            // The request is sent only when inputCheck passes; otherwise the check has already
            // shown a toast.
            R.id.btnCommit -> if (inputCheck()) {
                getApi().orderRefund(order_id, reasonId, remark)
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .compose(rxDialog(mContext, "申请退款中..."))
                        .subscribe({
                            "已申请".myToast()
                            // RESULT_OK tells the caller that the refund application went through.
                            setResult(Activity.RESULT_OK)
                            finish()
                        }) {
                            it.printStackTrace()
                            it.message?.myToast()
                        }
            }
        }
    }

    inner class ReasonDialog(context: Context) : DialogWrapper(context) {
        private val listAdapter = object : MyRVAdapter<MallOrderRefundBean.ApplyRefundReasonBean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    ListViewHolder(parent)
        }

        @BindView(R.id.rvList)
        lateinit var rvList: RecyclerView

        init {
            // Copies the reasons at construction; later changes to reasonList do not reach an open
            // dialog.
            listAdapter.addAll(reasonList)
            var view = View.inflate(context, R.layout.dialog_mall_order_refund_reason, null)
            ButterKnife.bind(this, view)
            contentView(view)
                    .width(1f)
                    .gravity(Gravity.BOTTOM)
                    .animations(R.style.dialog_anim_bottom)
            rvList.layoutManager = LinearLayoutManager(mContext)
            rvList.adapter = listAdapter
        }

        inner class ListViewHolder(parent: ViewGroup?) : MyRVAdapter.MyBaseViewHolder<MallOrderRefundBean.ApplyRefundReasonBean>(parent, R.layout.item_rv_mall_order_refund_reason) {
            private val tvText = itemView as TextView

            override fun setData(position: Int, data: MallOrderRefundBean.ApplyRefundReasonBean) {
                tvText.text = data.name
                // Marks only the row whose id equals reasonId, so when reasonId is 0 no row is
                // checked unless a reason has id 0.
                ViewUtil.setDrawableRight(tvText, getDrawableById(if (data.id == reasonId) R.drawable.cb_mall_checked else R.drawable.cb_mall))
            }

            override fun onItemClick(position: Int) {
                val bean = listAdapter.getItem(position)
                // Writes the outer activity's field, which inputCheck reads. The label update and
                // dismissal complete the pick.
                reasonId = bean.id
                tvReason.text = bean.name
                dismiss()
            }
        }
    }
}
