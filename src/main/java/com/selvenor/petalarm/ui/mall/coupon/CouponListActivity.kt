/*
 * Lists the user's coupons in two modes. Browsing, three tabs set nav, and each tab change reloads
 * page 1 of that status under the same generation check as the coupon center, so replies for an
 * earlier tab or refresh are dropped. Choosing, the tabs are hidden, load-more is off, and getData
 * fills the list from the "list" extra; a tap returns a usable coupon. timeText multiplies Int
 * seconds by 1000L, so the product is a Long, and values above 2,147,483 seconds don't overflow
 * Int.
 */
package com.selvenor.petalarm.ui.mall.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.google.android.material.tabs.TabLayout
import com.jaeger.library.StatusBarUtil
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import module.base.BaseListActivity
import module.bean.DiscountBean
import module.ext.dp2px
import module.ext.formatMoney
import module.ext.ioScheduler
import module.ext.myToast
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.TimeUtil
import module.widget.LinearItemDecoration

/**
 * The user's coupons. Browsing, the tabs 未使用/已使用/已过期 page goods/myCoupons with nav
 * 0/1/2. With "choose" = true the list is the "list" extra (JSON of the coupons usable for the
 * order, may be "null"), and a tap on a usable coupon returns it as the "bean" JSON extra with
 * RESULT_OK.
 */
class CouponListActivity : BaseListActivity<DiscountBean.CouponBean>() {
    private var isChoose = false
    /**
     * Tab position 0, 1 or 2, sent as-is to couponList; it stays 0 in choose mode.
     */
    private var nav = 0

    override fun getContentViewId(): Int = R.layout.activity_mall_coupon_list

    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtil.setDarkMode(mContext)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Read before the list is set up: it decides paging.
        isChoose = intent.getBooleanExtra("choose", false)
        super.initData(savedInstanceState)
        setTitle(if (isChoose) "选择优惠券" else "我的优惠券")
        rvList.addItemDecoration(LinearItemDecoration().lineWidth(dp2px(10f)).showStart(true))
        rvList.emptyView?.findViewById<TextView>(R.id.tvEmpty)?.text = "暂无优惠券"

        val tabs = findViewById<TabLayout>(R.id.tabs)
        if (isChoose) {
            tabs.visibility = View.GONE
        } else {
            // Tabs are added before the listener, so TabLayout's automatic selection of the first
            // tab fires no reload. The initial nav of 0 already matches that tab.
            for (text in navTexts) {
                tabs.addTab(tabs.newTab().setText(text))
            }
            tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    nav = tab.position
                    // The second argument also fires the refresh listener, so a reload for the new
                    // nav starts.
                    rvList.setRefreshing(true, true)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            })
        }
    }

    /**
     * Both follow isChoose: browsing pages, and choosing shows the passed list only.
     */
    override fun needLoadMore(): Boolean = !isChoose

    override fun hasNoMore(): Boolean = !isChoose

    private var requestGen = 0

    override fun getData(isRefresh: Boolean) {
        if (isChoose) {
            // Rebuilt from the extra on every call, refresh or not; when parsing gives null, the
            // list is left empty.
            val list = JSON.parseArray(intent.getStringExtra("list") ?: "", DiscountBean.CouponBean::class.java)
            mListAdapter.clear()
            if (list != null) mListAdapter.addAll(list)
            mListAdapter.notifyDataSetChanged()
            // Returns before the paging code, so page and requestGen never change in choose mode.
            rvList.setRefreshing(false)
            return
        }
        if (isRefresh) {
            page = 1
            // Makes any reply still in flight, such as one for the previous tab, stale.
            requestGen++
        }
        val gen = requestGen
        val requestPage = page
        getApi().couponList(nav, requestPage)
            .compose(ioScheduler())
            .compose(ErrorTransformer<DiscountBean>())
            .doFinally { if (gen == requestGen) rvList.setRefreshing(false) }
            .subscribe({
                if (gen != requestGen) return@subscribe
                mListAdapter.run {
                    if (requestPage == 1) clear()
                    // A null coupon_list counts as zero coupons: it adds nothing and stops
                    // load-more.
                    val list = it.coupon_list
                    if (!list.isNullOrEmpty()) addAll(list)
                    // Fewer than 10 coupons is the last page.
                    if ((list?.size ?: 0) < 10) stopMore()
                    // page advances only on an accepted reply. On failure it stays, so a retry
                    // asks for the same page.
                    page++
                    notifyDataSetChanged()
                }
            }, {
                it.printStackTrace()
                if (gen != requestGen) return@subscribe
                it.message?.let { message -> myToast(message) }
                mListAdapter.pauseMore()
            })
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<DiscountBean.CouponBean> =
        ListViewHolder(parent)

    inner class ListViewHolder(parent: ViewGroup) :
        BaseViewHolder<DiscountBean.CouponBean>(parent, R.layout.item_rv_mall_coupon) {
        private val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
        private val tvCondition: TextView = itemView.findViewById(R.id.tvCondition)
        private val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        private val tvStatus: TextView = itemView.findViewById(R.id.tvStatus)

        init {
            itemView.setOnClickListener {
                val bean = mListAdapter.getItem(dataPosition)
                // In browse mode, and for used or expired coupons, a tap does nothing.
                if (isChoose && isUsable(bean)) {
                    setResult(Activity.RESULT_OK, Intent().putExtra("bean", JSON.toJSONString(bean)))
                    finish()
                }
            }
        }

        override fun setData(data: DiscountBean.CouponBean) {
            tvPrice.text = data.denomination.formatMoney()
            tvCondition.text = conditionText(data.min_amount)
            tvTime.text = timeText(data.start_at, data.end_at)
            // Used wins over expired, so a coupon with both flags at 1 shows "已使用". A usable
            // coupon shows "使用" only when choosing, and nothing when browsing.
            tvStatus.text = when {
                data.is_use == 1 -> "已使用"
                data.is_expire == 1 -> "已过期"
                isChoose -> "使用"
                else -> ""
            }
            // Half opacity marks coupons that cannot be picked.
            itemView.alpha = if (isUsable(data)) 1f else 0.5f
        }
    }

    /**
     * Usable means both flags are 0; any other value, not only 1, makes a coupon unusable.
     */
    private fun isUsable(bean: DiscountBean.CouponBean) = bean.is_use == 0 && bean.is_expire == 0

    companion object {
        /**
         * The order matches nav, so index 0 (未使用) is sent as nav 0.
         */
        private val navTexts = listOf("未使用", "已使用", "已过期")

        /**
         * "满￥100可用", or "无门槛" without a minimum amount.
         */
        fun conditionText(minAmount: Double): String =
            if (minAmount > 0) "满" + minAmount.formatMoney() + "可用" else "无门槛"

        /**
         * "有效期 2018.08.20-2018.09.20"; the times are Unix seconds.
         */
        fun timeText(startAt: Int, endAt: Int): String =
            "有效期 " + TimeUtil.long2String("yyyy.MM.dd", startAt * 1000L) + "-" +
                    TimeUtil.long2String("yyyy.MM.dd", endAt * 1000L)
    }
}
