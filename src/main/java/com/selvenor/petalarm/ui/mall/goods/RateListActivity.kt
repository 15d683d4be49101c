/*
 * Lists the ratings of the goods whose id comes from the "key_id" extra, one page per request. The
 * RateHeaderView header shows the counts from the extras and reports a chosen type, which is
 * stored in mType before the list refreshes. Each refresh bumps requestGen, and any response whose
 * captured generation is older is ignored.
 */
package com.selvenor.petalarm.ui.mall.goods

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup

import com.selvenor.petalarm.ui.mall.holder.RateHeaderView
import com.selvenor.petalarm.ui.mall.holder.RateViewHolder

import module.base.BaseListActivity
import module.bean.RateBean
import module.ext.ioScheduler
import module.ext.myToast
import module.net.exception.ErrorTransformer
import module.net.getApi

class RateListActivity : BaseListActivity<RateBean>() {
    private lateinit var rateHeaderView: RateHeaderView

    override fun onCreateVH(parent: ViewGroup, viewType: Int) = RateViewHolder(parent)

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        title = "商品评价"
        rateHeaderView = RateHeaderView(mContext, false).apply {
            // Choosing a type in the header changes mType, and the refresh that follows loads page
            // 1 with that type.
            callback = {
                mType = it
                this@RateListActivity.rvList.setRefreshing(true, true)
            }
            setData(intent.getIntExtra("rate_count", 0), intent.getIntExtra("rate", 0))
        }
        rvList.setBackgroundColor(Color.WHITE)
    }

    /**
     * 0 is the type used until the header reports a choice.
     */
    private var mType = 0

    private var requestGen = 0

    override fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
            requestGen++
        }
        val gen = requestGen
        val requestPage = page
        getApi().rateList(intent.getIntExtra("key_id", 0), mType, requestPage).compose(ioScheduler())
                .compose(ErrorTransformer()).doFinally { if (gen == requestGen) rvList.setRefreshing(false) }
                .subscribe({
                    if (gen != requestGen) return@subscribe
                    // The header is only attached after a successful, current response, and the
                    // header count check makes sure it is added once.
                    val add = mListAdapter.headerCount == 0
                    if (add) {
                        mListAdapter.addHeader(rateHeaderView)
                    }
                    // Only a reply for page 1 replaces the list; later pages are appended.
                    if (requestPage == 1) mListAdapter.clear()
                    if (it != null) mListAdapter.addAll(it.comment_list)
                    // Fewer than 10 comments, or a null reply, ends load-more. page still advances
                    // either way.
                    if ((it?.comment_list?.size ?: 0) < 10) mListAdapter.stopMore()
                    page++
                    mListAdapter.notifyDataSetChanged()
                }, {
                    it.printStackTrace()
                    if (gen != requestGen) return@subscribe
                    it.message?.let { message -> myToast(message) }
                    // On failure, load-more pauses and page stays the same, so the next load asks
                    // for the same page again.
                    mListAdapter.pauseMore()
                })
    }
}
