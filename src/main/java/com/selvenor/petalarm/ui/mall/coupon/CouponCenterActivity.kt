/*
 * Pages through the coupons on offer and lets the user claim one. getData keeps page and a
 * requestGen counter: a refresh resets page to 1 and bumps the counter. Each reply checks that the
 * counter is unchanged before touching the list. A claim marks the bean taken in place and redraws
 * the list, which disables its button. The minimum-amount and validity texts come from
 * CouponListActivity's helpers.
 */
package com.selvenor.petalarm.ui.mall.coupon

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.jaeger.library.StatusBarUtil
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import module.base.BaseListActivity
import module.bean.CouponCenterBean
import module.ext.dp2px
import module.ext.formatMoney
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.widget.LinearItemDecoration

/**
 * The coupons on offer (goods/couponList); btnGet takes one (goods/getCoupon).
 */
class CouponCenterActivity : BaseListActivity<CouponCenterBean>() {

    override fun getContentViewId(): Int = R.layout.activity_mall_coupon_center

    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtil.setDarkMode(mContext)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("领券中心")
        rvList.addItemDecoration(LinearItemDecoration().lineWidth(dp2px(10f)).showStart(true))
        rvList.emptyView?.findViewById<TextView>(R.id.tvEmpty)?.text = "暂无可领取的优惠券"
    }

    /**
     * Bumped on each refresh. A reply whose captured value no longer matches belongs to an older
     * list and is dropped.
     */
    private var requestGen = 0

    override fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
            requestGen++
        }
        // Captured per request. For example, page 3 loads under gen 1, then the user pulls to
        // refresh (gen 2, page 1). The page-3 reply sees 1 ≠ 2, so it neither appends nor bumps
        // page.
        val gen = requestGen
        val requestPage = page
        // A stale request's doFinally also checks gen, so it cannot stop the spinner of the newer
        // refresh still loading.
        getApi().couponCenter(requestPage)
            .compose(ioScheduler())
            .compose(ErrorTransformer<List<CouponCenterBean>>())
            .doFinally { if (gen == requestGen) rvList.setRefreshing(false) }
            .subscribe({
                if (gen != requestGen) return@subscribe
                mListAdapter.run {
                    // Page 1 replaces the list, and later pages append.
                    if (requestPage == 1) clear()
                    if (!it.isNullOrEmpty()) addAll(it)
                    // Fewer than 10 coupons is the last page.
                    if ((it?.size ?: 0) < 10) stopMore()
                    // page moves on only after an accepted reply, for example from 1 to 2. A full
                    // page of 10 leaves load-more on, so the next request may return none and only
                    // then stop.
                    page++
                    notifyDataSetChanged()
                }
            }, {
                // The trace is printed even for a stale failure; only the toast and the pause are
                // skipped.
                it.printStackTrace()
                if (gen != requestGen) return@subscribe
                it.message?.let { message -> myToast(message) }
                // page was not advanced, so resuming load-more asks for the same page again.
                mListAdapter.pauseMore()
            })
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<CouponCenterBean> = ListViewHolder(parent)

    inner class ListViewHolder(parent: ViewGroup) :
        BaseViewHolder<CouponCenterBean>(parent, R.layout.item_rv_mall_coupon_center) {
        private val tvPrice: TextView = itemView.findViewById(R.id.tvPrice)
        private val tvCondition: TextView = itemView.findViewById(R.id.tvCondition)
        private val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        private val btnGet: TextView = itemView.findViewById(R.id.btnGet)

        init {
            btnGet.setOnClickListener {
                val bean = mListAdapter.getItem(dataPosition)
                // Claimed coupons are ignored here as well as by the disabled button, which covers
                // a tap before the row is redrawn.
                if (bean.isIs_get) return@setOnClickListener
                getApi().couponAdd(bean.id)
                    .compose(ioScheduler())
                    .compose(ErrorTransformer<Any>())
                    .compose(rxDialog<Any>(mContext))
                    .subscribe({
                        // The flag is set on the adapter's own bean, so the full redraw shows
                        // "已领取" and disables the button without a reload.
                        bean.isIs_get = true
                        mListAdapter.notifyDataSetChanged()
                        myToast("领取成功")
                    }, {
                        it.printStackTrace()
                        it.message?.let { message -> myToast(message) }
                    })
            }
        }

        override fun setData(data: CouponCenterBean) {
            tvPrice.text = data.denomination.formatMoney()
            tvCondition.text = CouponListActivity.conditionText(data.min_amount)
            tvTime.text = CouponListActivity.timeText(data.start_at, data.end_at)
            btnGet.text = if (data.isIs_get) "已领取" else "立即领取"
            btnGet.isEnabled = !data.isIs_get
        }
    }
}
