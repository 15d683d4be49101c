/*
 * Runs the membership screen: it fills the header from stored avatar and nickname, sets up a
 * three-column plan grid and a one-row privilege grid, then fetches user info, whose first success
 * loads the plans. Charging creates an order and opens PayActivity with request code 40. Returning
 * from it starts a TimeCount that refetches user info quietly, refreshing the stored VIP flags and
 * the header.
 */
package com.selvenor.petalarm.ui.vip

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.common.PayActivity

import module.base.BaseActivity
import module.bean.VipBean
import module.common.activity.WebViewActivity
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.ext.sp2px
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.CountDownTimerUtil
import module.util.DataUtil
import module.util.SharedPreferencesUtil
import module.util.SpannableStringUtil
import module.util.TimeUtil
import module.util.ViewUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivityForResult

class VipActivity : BaseActivity() {

    companion object {
        /**
         * itemTexts and itemIconIds are read by the same index in PrivilegeViewHolder, so both
         * lists must keep the same length and order.
         */
        private val itemTexts = listOf("免快递费", "无限相册空间", "无限宠物数量", "无限囤货提醒")
        private val itemIconIds = listOf(
            (R.drawable.ic_vip_privilege_mall),
            (R.drawable.ic_vip_privilege_gallery),
            (R.drawable.ic_vip_privilege_pet),
            (R.drawable.ic_vip_privilege_stock)
        )
    }

    /**
     * Plan grid adapter; its itemPosition is the selected plan index, set in getListData and
     * onItemClick and read when binding rows and charging, where -1 means nothing is selected.
     */
    private lateinit var mListAdapter: MyRVAdapter<VipBean>

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("会员中心")
        ViewUtil.setDrawableLeft(findViewById<TextView>(R.id.toolbarTitle), getDrawableById(R.drawable.ic_vip_1))
        ImageManager.loadCircleImage(SharedPreferencesUtil.get("avatar", ""), findViewById<ImageView>(R.id.ivAvatar))
        findViewById<TextView>(R.id.tvName).text = SharedPreferencesUtil.get("nickname", "")

        mListAdapter = object : MyRVAdapter<VipBean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ListViewHolder(parent)
        }

        // 充值金额列表
        findViewById<RecyclerView>(R.id.rvList).run {
            setHasFixedSize(true)
            setNestedScrollingEnabled(false)
            addItemDecoration(LinearItemDecoration().lineWidth(10f.dp2px()))
            layoutManager = GridLayoutManager(mContext, 3)
            adapter = mListAdapter
        }

        // 会员权益列表
        findViewById<RecyclerView>(R.id.rvListPrivilege).run {
            setHasFixedSize(true)
            setNestedScrollingEnabled(false)
            // One span per privilege text, so all four privileges sit in a single row.
            layoutManager = GridLayoutManager(mContext, itemTexts.size)
            // The items added are only the label strings; PrivilegeViewHolder ignores them and
            // indexes the companion lists by position.
            adapter = @Suppress("ANONYMOUS_TYPE")
            object : MyRVAdapter<Any>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PrivilegeViewHolder(parent)
            }.apply { this.addAll(itemTexts) }
        }

        // The first call shows the loading dialog, loads the plan list and toasts on failure.
        getUserInfo(true)
    }

    /**
     * isFirst separates the initial load from polling: only when true is the loading dialog added,
     * getListData called and an error toasted.
     */
    private fun getUserInfo(isFirst: Boolean) {
        getApi().initInfo()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .let { if (isFirst) it.compose(rxDialog(mContext)) else it }
            .subscribe({
                // The user id, VIP flag and expiry are written to shared preferences on every
                // success, polling refreshes included.
                SharedPreferencesUtil.put("key_user_id", it.user.user_id)
                // The plan list only loads after user info succeeds, and polling refreshes skip
                // it.
                if (isFirst) getListData()

                // 是否是会员
                val isVip = it.user.level == 1
                SharedPreferencesUtil.put("vip", isVip)
                SharedPreferencesUtil.put("vip_time", it.user.vip_end)
                // Posted on each successful fetch while a member, so polling can post it more than
                // once.
                if (isVip) {
                    // 通知会员状态
                    EventBus.getDefault().post("event_bus_vip")
                }

                if (isVip) {
                    ViewUtil.setDrawableRight(findViewById<TextView>(R.id.tvName), getDrawableById(R.drawable.ic_flag_vip_checked))
                    // vip_end is multiplied by 1000, so it is handled as seconds; 1000 becomes
                    // 1000000 ms before formatting as year-month-day.
                    findViewById<TextView>(R.id.tvId).text = "会员到期时间：" + it.user.vip_end.let { time ->
                        TimeUtil.long2String("yyyy-MM-dd", time * 1000L)
                    }
                } else {
                    ViewUtil.setDrawableRight(findViewById<TextView>(R.id.tvName), getDrawableById(R.drawable.ic_flag_vip))
                    findViewById<TextView>(R.id.tvId).text = "您还未开通VIP特权"
                }
            }, {
                it.printStackTrace()
                if (isFirst) it.message?.myToast()
            })
    }

    /**
     * Replaces the plans and picks a default selection: index 0, or the first plan whose
     * is_recommend is 1; for flags 0,0,1,1 the selection is 2.
     */
    private fun getListData() {
        getApi().vipList()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext))
            .subscribe({
                mListAdapter.clear()
                // For a null or empty result only the clear runs, so itemPosition is not set here.
                if (it.isNullOrEmpty().not()) {
                    mListAdapter.addAll(it)
                    mListAdapter.itemPosition = 0
                    for (i in it.indices) {
                        if (it[i].is_recommend == 1) {
                            // 推荐的商品
                            mListAdapter.itemPosition = i
                            break
                        }
                    }
                }
                mListAdapter.notifyDataSetChanged()
            }, {
                it.printStackTrace()
                it.message?.myToast()
            })
    }

    /**
     * @param requestCode PayActivity:40
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 40 matches the request code used in onClick; the result code is not checked, so polling
        // starts after any return from that page.
        if (requestCode == 40) {
            // 从支付页返回后轮询用户信息
            timeCount = TimeCount(15000L, 5000L).apply { start() }
        }
    }

    /**
     * Holds the latest polling timer so onDestroy can cancel it; null until a return from
     * PayActivity.
     */
    private var timeCount: TimeCount? = null

    override fun onDestroy() {
        super.onDestroy()
        timeCount?.cancel()
    }

    @OnClick(R.id.btnCharge, R.id.vip_service_auto, R.id.vip_service)
    fun onClick(v: View) {
        when (v.id) {
            R.id.btnCharge -> {
                if (mListAdapter.itemCount > 0) {
                    if (mListAdapter.itemPosition == -1) {
                        "请选择一个充值金额".myToast()
                        return
                    }
                    // The selected plan supplies both the recharge id and the price passed to the
                    // payment page.
                    val item = mListAdapter.getItem(mListAdapter.itemPosition)

                    // 充值
                    getApi()
                        .recharge(item.id)
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .compose(rxDialog(mContext))
                        .subscribe({
                            // Request code 40 routes the return to the polling branch of
                            // onActivityResult.
                            startActivityForResult<PayActivity>(
                                40,
                                "order_id" to it.order_id,
                                "trade_type" to it.trade_type,
                                "price" to item.discount_price.toString(),
                                "info" to "充值会员"
                            )
                        }, {
                            it.printStackTrace()
                            it.message?.myToast()
                        })
                }
            }
            R.id.vip_service -> WebViewActivity.start(
                mContext,
                "会员服务协议",
                "http://app.example/article/23/detail",
                true,
                false
            )
            R.id.vip_service_auto -> WebViewActivity.start(
                mContext,
                "会员自动续费协议",
                "http://app.example/article/11/detail",
                true,
                false
            )
        }
    }

    inner class ListViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<VipBean>(parent, R.layout.item_rv_vip) {

        private val llFrame: LinearLayout = itemView.findViewById(R.id.llFrame)
        private val ivFlagRecommend: ImageView = itemView.findViewById(R.id.ivFlagRecommend)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvUnitPrice: TextView = itemView.findViewById(R.id.tvUnitPrice)
        private val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
        private val tvOriginPrice: TextView = itemView.findViewById(R.id.tvOriginPrice)
        private val tvTip: TextView = itemView.findViewById(R.id.tvTip)

        override fun onItemClick(position: Int) {
            // The adapter position becomes the selection, and notifyDataSetChanged rebinds every
            // row so the old choice loses its highlight and the new one gains it.
            mListAdapter.itemPosition = adapterPosition
            mListAdapter.notifyDataSetChanged()
        }

        override fun setData(position: Int, data: VipBean) {
            // Only the row at itemPosition gets the highlighted frame; every other row gets the
            // grey one.
            llFrame.background = (
                if (mListAdapter.itemPosition == position) {
                    this@VipActivity.getDrawableById(
                        R.drawable.shape_rect_r8dp_stroke_w1dp_primarymall_solid_0fprimarymall
                    )
                } else {
                    this@VipActivity.getDrawableById(R.drawable.shape_rect_r8dp_stroke_w1dp_d2d2d2)
                })
            tvName.text = data.name
            // Unit price is discount_price divided by num, passed to DataUtil.scaleDouble with 1;
            // for 60 and 3 the division gives 20.0, and only the suffix is resized to 12 sp.
            SpannableString("${DataUtil.scaleDouble(data.discount_price / data.num.toDouble(), 1)}元/月").apply {
                SpannableStringUtil.textSize(
                    this,
                    "元/月",
                    12f.sp2px()
                )
            }.let { tvUnitPrice.text = it }
            tvPrice.text = "￥${data.discount_price}"
            SpannableString("￥${data.price}").apply {
                SpannableStringUtil.strikeThrough(this, this.toString())
            }.let { tvOriginPrice.text = it }
            // With num 1 the unit price already equals the total, so both prices are hidden;
            // INVISIBLE keeps their space so cells stay aligned.
            if (data.num == 1) {
                tvPrice.visibility = View.INVISIBLE
                tvOriginPrice.visibility = View.INVISIBLE
            } else {
                tvPrice.visibility = View.VISIBLE
                tvOriginPrice.visibility = View.VISIBLE
            }
            tvTip.text = data.description
            ivFlagRecommend.visibility = if (data.is_recommend == 1) View.VISIBLE else View.INVISIBLE
        }
    }

    inner class PrivilegeViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<Any>(parent, R.layout.item_rv_vip_privilege) {
        /**
         * The item layout's root view must be a TextView for this cast to succeed.
         */
        private val tvText = itemView as TextView
        override fun setData(position: Int, data: Any) {
            // The bound data is ignored; position indexes the companion icon and text lists.
            ViewUtil.setDrawableTop(tvText, getDrawableById(itemIconIds[position]))
            tvText.text = itemTexts[position]
        }
    }

    /**
     * Polling timer, created with 15000 ms total and a 5000 ms interval; each tick and the finish
     * refetch user info in quiet mode.
     */
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimerUtil(millisInFuture, countDownInterval) {

        override fun onFinish() {
            // Once the activity is finishing, the timer cancels itself instead of fetching.
            if (!mContext.isFinishing) getUserInfo(false) else cancel()
        }

        override fun onTick(millisUntilFinished: Long) {
            if (!mContext.isFinishing) getUserInfo(false) else cancel()
        }
    }

    override fun getContentViewId() = R.layout.activity_vip
}
