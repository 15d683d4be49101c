/*
 * Shows a paged list of topics loaded from a URL given in the fragment arguments. It works either
 * as a browsable square or, when the "search" argument is true, as keyword search results. getData
 * builds each request, lastId acts as the paging cursor, and requestGen tags each refresh so that
 * replies to older requests are dropped. Setting keyword asks the list to refresh, and getData
 * then reads the new value. Tapping a row opens TopicSquareActivity for that topic.
 */
package com.selvenor.petalarm.ui.social.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.umeng.analytics.MobclickAgent
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.TopicSquareActivity
import com.selvenor.petalarm.ui.social.holder.TopicViewHolder

import module.base.BaseListFragment
import module.bean.TopicListBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.net.Const
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.widget.LinearItemDecoration

class TopicSquareListFragment : BaseListFragment<TopicListBean>() {

    private var isSearch = false
    var keyword: String = ""
        set(value) {
            // Skipping an unchanged keyword avoids restarting a load for the same search.
            if (value == field) return

            field = value
            rvList.setRefreshing(true, true)
        }

    /**
     * Paging cursor: 0 means the first page; otherwise it holds the id of the last topic in the
     * adapter, which is sent with the next request.
     */
    private var lastId = 0
    /**
     * Bumped on every refresh; each request captures it and ignores its own result if the value
     * has changed since.
     */
    private var requestGen = 0

    private var itemPosition = -1

    internal val topicList: MutableList<TopicListBean> = ArrayList()

    override fun onCreateVH(parent: ViewGroup, viewType: Int): TopicViewHolder {
        return object : TopicViewHolder(parent, true) {
            init {
                itemView.setOnClickListener {
                    // Clicks whose position lies past the adapter's items are skipped, so getItem
                    // is never called out of range.
                    if (dataPosition < mListAdapter.count) {
                        TopicSquareActivity.starts(
                            mContext,
                            mListAdapter.getItem(dataPosition))
                    }
                }
            }
        }
    }

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        // Missing arguments or a missing "search" key leave the default false.
        isSearch = arguments?.getBoolean("search", isSearch) ?: isSearch
        setTitle("话题广场")

        rvList.apply {
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS) //失去焦点
            setBackgroundColor(getColorById(R.color.page_default))
            addItemDecoration(LinearItemDecoration()
                .lineWidth(5f.dp2px())
                .showStart(true))
        }

        setEmptyView("暂时没有话题哟~")
    }

    override fun getData(isRefresh: Boolean) {
        // A refresh restarts the cursor and invalidates every request still in flight.
        if (isRefresh) {
            lastId = 0
            requestGen++
            rvList.scrollToPosition(0)
        } else if (isSearch.not()) {
            // Load-more in browse mode is reported to analytics; any exception thrown there is
            // ignored so that paging goes on.
            try {
                MobclickAgent.onEventObject(mContext, "social_album_more", mapOf("click" to 1))
            } catch (ex: Exception) {

            }
        }

        if (isSearch) {
            // With an empty search box no request is sent; the list is cleared and the prompt is
            // shown instead.
            if (TextUtils.isEmpty(keyword)) {
                setEmptyView("输入关键词查找话题")
                mListAdapter.apply {
                    clear()
                    notifyDataSetChanged()
                }
                rvList.setRefreshing(false)
                return
            } else {
                setEmptyView("没有找到相关话题哦~")
            }
        }
        val params = mutableMapOf<String, String>()
        // user_id is added only for a nonzero "key_user_id", and keywords only when the keyword is
        // non-empty; "url" must be present or this line throws.
        arguments!!.getInt("key_user_id", 0).let { if (it != 0) params.put("user_id", it.toString()) }
        if (!TextUtils.isEmpty(keyword)) params.put("keywords", keyword)

        // gen drives the staleness checks below, and requestId tells a first page from a later
        // one. Only the current generation may stop the refresh indicator. Example: a refresh
        // raises requestGen from 2 to 3 while a later-page request with gen 2 is still pending.
        // Its reply is dropped and leaves the new refresh indicator alone.
        val gen = requestGen
        val requestId = lastId
        getApi().topicList(arguments!!.getString("url")!!, requestId, params)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { if (gen == requestGen) rvList.setRefreshing(false) }
            .subscribe({ list ->
                if (gen != requestGen) return@subscribe
                mListAdapter.let {
                    // A first page replaces the content; later pages append to it.
                    if (requestId == 0) it.clear()

                    if (!list.isNullOrEmpty()) {
                        it.addAll(list)
                        // The cursor moves to the id of the last topic now in the adapter, e.g. 57
                        // if the new page ends with topic 57.
                        lastId = it.getItem(it.count - 1).id
                    }

                    // A page shorter than Const.PAGE_SIZE means there is no more data, so loading
                    // more stops.
                    if (list.size < Const.PAGE_SIZE) it.stopMore()

                    it.notifyDataSetChanged()
                }
            }, {
                it.printStackTrace()
                if (gen != requestGen) return@subscribe
                it.message?.myToast()
                // After a failure, load-more is paused rather than stopped.
                mListAdapter.pauseMore()
            })
    }

    /**
     * 根据数据设置空布局
     */
    private fun setEmptyView(msg: String) {
        rvList.emptyView.findViewById<TextView>(R.id.tvEmpty).text = msg
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on an OK result for request code 30 whose data carries a true "delete" extra;
        // a null intent counts as false.
        if (resultCode == Activity.RESULT_OK && requestCode == 30) {
            if (data?.getBooleanExtra("delete", false) ?: false) {
                mListAdapter.remove(itemPosition)
                mListAdapter.notifyItemRemoved(itemPosition)
            }
        }
    }

    override fun initLazy(): Boolean {
        return false
    }
}
