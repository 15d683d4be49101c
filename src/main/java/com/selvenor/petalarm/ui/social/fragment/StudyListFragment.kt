/*
 * Shows a paged list of pet-class study items, either as a general feed or as keyword search
 * results, depending on the "search" argument read in initData. getData fetches pages from
 * petClassesList and writes them into mListAdapter. Each request captures a generation number, so
 * responses from a load that a newer refresh has replaced are ignored. Each StudyViewHolder row
 * binds one item and makes its own calls: toggle favorite, fetch share data and open the share
 * panel, or fetch the HTML detail and open StudyDetailActivity.
 */
package com.selvenor.petalarm.ui.social.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.onekeyshare.OnekeyShare

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.umeng.analytics.MobclickAgent
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.StudyDetailActivity

import module.base.BaseFragment
import module.base.BaseListFragment
import module.bean.StudyListBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.TextUtil
import module.util.ViewUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration

class StudyListFragment : BaseListFragment<StudyListBean.ResultsBean>() {

    /**
     * Stays false unless the "search" argument says otherwise; initDataLazy and getData both
     * branch on it.
     */
    private var isSearch = false;

    var keyword = ""
        set(value) {
            // Assigning the current value again does nothing, so no extra reload is started.
            if (value == field) return
            field = value
            // Puts the list into the refreshing state; getData reads keyword when it builds the
            // request, so the new value is used on that load.
            rvList.setRefreshing(true, true)
        }

    private val studyList: MutableList<StudyListBean.ResultsBean> = ArrayList()

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        // getBoolean falls back to the current isSearch (false), so a missing key or null
        // arguments keeps the feed mode.
        arguments?.getBoolean("search", isSearch)?.let {
            isSearch = it
        }

    }

    override fun initDataLazy(view: View?, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)
        rvList.apply {
            // Descendants of the list cannot take focus, so focusable children inside rows don't
            // take focus from the list.
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            setBackgroundColor(getColorById(R.color.white))
            addItemDecoration(
                LinearItemDecoration(getColorById(R.color.page_default)).lineWidthH(1f.dp2px())
                    .paddingLeft(16f.dp2px()).paddingRight(16f.dp2px())
            )
        }
        // Search mode starts with a larger prompt text, since nothing has been searched yet; feed
        // mode shows the no-content message.
        if (isSearch) {
            rvList.emptyView.let {
                it.findViewById<TextView>(R.id.tvError).apply {
                    textSize = 16.0f
                }
                setEmptyView("输入关键词查找宠物课堂")
            }
        } else {
            setEmptyView("暂时没有宠物课堂哟~")
        }
        mListAdapter.setNoMore(null, null)
    }

    /**
     * Incremented on every refresh; callbacks compare their captured value against it and return
     * early when it has moved on, so a slow older response can't overwrite newer rows or stop a
     * newer spinner.
     */
    private var requestGen = 0

    override fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            // A refresh restarts from page 1; that page's response clears the adapter before
            // adding rows.
            page = 1
            requestGen++
            rvList.scrollToPosition(0)
        } else if (!isSearch) {
            // Only load-more in feed mode is tracked; any analytics exception is swallowed so
            // tracking can't block loading.
            try {
                MobclickAgent.onEventObject(mContext, "social_album_more", mapOf("click" to 1))
            } catch (e: Exception) {
            }
        }
        if (isSearch) {
            // An empty search keyword sends no request: the list is emptied and the spinner
            // stopped here. requestGen was already bumped, so a pending older search response is
            // discarded.
            if (keyword.isEmpty()) {
                setEmptyView("输入关键词查找宠物课堂")
                mListAdapter.clear()
                mListAdapter.notifyDataSetChanged()
                rvList.setRefreshing(false)
                return
            }
            setEmptyView("没有找到相关宠物课堂哦~")
        }
        val gen = requestGen
        // Page is captured because page can change before the response arrives; the captured value
        // decides whether to clear.
        val requestPage = page
        getApi().petClassesList(0, requestPage, keyword)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
                // Runs on success and error, but only the current generation may end the refresh
                // indicator.
                if (gen == requestGen) rvList.setRefreshing(false)
            }
            .subscribe({ bean ->
                if (gen != requestGen) return@subscribe
                mListAdapter.apply {
                    if (requestPage == 1) clear()
                    if (bean != null && !bean.results.isNullOrEmpty()) {
                        addAll(bean.results)
                    }
                    // A short page ends paging: 7 results stop load-more, and a null bean counts
                    // as 0. A full page of 10 keeps paging on, and the next call may return 0 and
                    // then stop.
                    if ((bean?.results?.size ?: 0) < 10) {
                        stopMore()
                    }
                    notifyDataSetChanged()
                }
                // Advanced only on success, so after an error the next load-more asks for the same
                // page again.
                page++
            }, {
                it.printStackTrace()
                if (gen != requestGen) return@subscribe
                it.message?.let { message -> myToast(message) }
                // Stale errors return above without a toast; current ones pause load-more instead
                // of ending it.
                mListAdapter.pauseMore()
            })
    }

    private fun setEmptyView(msg: String) {
        // Changes only the text of the empty view's tvError; the empty view itself is reused.
        rvList.emptyView.findViewById<TextView>(R.id.tvError).text = msg
    }

    inner class StudyViewHolder(parent: ViewGroup) : BaseViewHolder<StudyListBean.ResultsBean>(parent, R.layout.item_rv_social_study) {

        private val ivHead: ImageView = itemView.findViewById(R.id.ivHead)
        private val ivImage: ImageView = itemView.findViewById(R.id.ivImage)
        private val ivVideoPlay: ImageView = itemView.findViewById(R.id.ivVideoPlay)
        private val ivTitle: TextView = itemView.findViewById(R.id.ivTitle)
        private val tvCname: TextView = itemView.findViewById(R.id.tvCname)
        private val tvSubtitle: TextView = itemView.findViewById(R.id.tvSubtitle)
        private val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        private val tvCollect: TextView = itemView.findViewById(R.id.tvCollect)
        private val tvShare: TextView = itemView.findViewById(R.id.tvShare)
        private val tvComment: TextView = itemView.findViewById(R.id.tvComment)

        override fun setData(data: StudyListBean.ResultsBean) {
            ivTitle.text = data.title
            ImageManager.load(data.image_big, ivImage)
            tvTime.text = "${data.pub_date} 阅读 ${data.click}"
            tvSubtitle.apply {
                text = data.abstractX
                // The subtitle row collapses when the abstract is empty, so it takes no space.
                visibility = if (TextUtil.isEmpty(data.abstractX)) View.GONE else View.VISIBLE
            }
            ImageManager.loadCircleImage(data.user_info.avatar, ivHead)
            tvCname.text = data.user_info.nickname
            itemView.setOnClickListener {
                onItemClick(data)
            }
            if (TextUtil.isEmpty(data.video)) {
                ivVideoPlay.visibility = View.GONE
            } else {
                ivVideoPlay.visibility = View.VISIBLE
            }
            // Each counter shows its number when above zero, otherwise a plain action label.
            if (data.favorite_num > 0) {
                tvCollect.text = data.favorite_num.toString()
            } else {
                tvCollect.text = "收藏"
            }
            if (data.shared_num > 0) {
                tvShare.text = data.shared_num.toString()
            } else {
                tvShare.text = "转发"
            }
            if (data.comment_num > 0) {
                tvComment.text = data.comment_num.toString()
            } else {
                tvComment.text = "评论"
            }
            // The collect icon reflects the item's current favorite flag; rebinding after a toggle
            // swaps it.
            if (data.isIs_favorite) {
                ViewUtil.setDrawableLeft(tvCollect, BaseFragment.getDrawableById(context, R.drawable.ic_study_collect_selector))
            } else {
                ViewUtil.setDrawableLeft(tvCollect, BaseFragment.getDrawableById(context, R.drawable.ic_study_collect))
            }
            // Captured so the click lambdas can reach the fragment's adapter and context from
            // inside the inner class.
            val fragment = this@StudyListFragment
            tvCollect.setOnClickListener {
                // On success the local flag is flipped and the toast reports the new state;
                // notifyItemChanged then rebinds this row, updating the icon.
                getApi().likeStudyFavorite(data.id)
                    .compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .compose(rxDialog(context))
                    .subscribe({
                        data.run {
                            isIs_favorite = !isIs_favorite
                            myToast(if (isIs_favorite) "已收藏" else "取消收藏")
                        }
                        fragment.mListAdapter.notifyItemChanged(dataPosition)
                    }, {
                        it.printStackTrace()
                        it.message?.let { message -> myToast(message) }
                    })
            }

            tvShare.setOnClickListener {

                // The server response provides the title, url, icon and describe fields used to
                // fill the share content.
                getApi().shareClasses(data.id)
                    .compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .compose(rxDialog(fragment.mContext))
                    .subscribe({
                        var oks = OnekeyShare()
                        oks.disableSSOWhenAuthorize()
                        // Every platform shares a webpage, with titleUrl and url both set to the
                        // same link from the response.
                        oks.setShareContentCustomizeCallback { platform, paramsToShare ->
                            paramsToShare.apply {
                                shareType = Platform.SHARE_WEBPAGE

                                title = it.title

                                titleUrl = it.url //分享文章路径

                                imageUrl = it.icon

                                text = it.describe //分享文章介绍

                                url = it.url
                            }
                        }

                        // Completion and cancel are only logged; only an error shows a toast to
                        // the user.
                        oks.setCallback(object : PlatformActionListener {
                            override fun onComplete(platform: Platform?, action: Int, res: HashMap<String?, Any?>?) {
                                println("------------------------------------- 分享完成")
                            }

                            override fun onError(platform: Platform?, action: Int, t: Throwable?) {
                                myToast("分享出错")
                                println("------------------------------------- 分享错误 $action ${t?.message}")
                                t?.printStackTrace()
                            }

                            override fun onCancel(platform: Platform?, action: Int) {
                                println("------------------------------------- 分享取消")
                            }
                        })
                        oks.show(fragment.mContext)

                    }, {
                        it.printStackTrace()
                        it.message?.let { message -> myToast(message) }
                    })

            }
        }

        private fun onItemClick(data: StudyListBean.ResultsBean) {
            // The detail HTML is fetched before navigating, and the page opens with that content,
            // the item title and the bean; context!! throws if the holder has no context.
            getApi().petClassesDetail(data.id)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .compose(rxDialog(context))
                .subscribe({
                    StudyDetailActivity.showHtmlWebPage(context!!, it.html_content, data.title, data)
                }, {
                    it.printStackTrace()
                    it.message?.let { message -> myToast(message) }
                })
        }

    }

    /**
     * Every view type gets the same study row holder.
     */
    override fun onCreateVH(parent: ViewGroup, viewType: Int): StudyViewHolder {
        return StudyViewHolder(parent)
    }
}
