/*
 * Shows the followed-users post feed, paging by the id of the last loaded post and adding
 * recommended posts under a one-time header when the server returns them. getData fetches each
 * page off the main thread and uses requestGen to drop responses from superseded refreshes.
 * Event-bus messages update follow state and favorite counts, or remove shielded posts in place.
 * Row holders store the tapped row in itemPosition before opening the detail (30) or edit (40)
 * screen, and onActivityResult then deletes, updates or reloads.
 */
package com.selvenor.petalarm.ui.social.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.jude.easyrecyclerview.adapter.BaseViewHolder

import com.selvenor.petalarm.R

import module.base.BaseListFragment
import module.bean.FollowChangeBean
import module.bean.FollowPostBean
import module.bean.PostBean
import module.common.viewholder.ItemType
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.net.Const
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.widget.LinearItemDecoration

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FollowListFragment : BaseListFragment<ItemType>() {
    /**
     * Paging cursor: 0 means load the first page, and after each response it holds the id of the
     * last post added.
     */
    private var lastId: Int = 0
    /**
     * Bumped on every refresh; callbacks compare their captured copy to it and do nothing if a
     * newer refresh has started.
     */
    private var requestGen = 0
    /**
     * Ensures the recommendation header row is added at most once per refresh.
     */
    private var isFirstFollow = false
    private var isMine = false
    /**
     * Adapter position of the row whose detail or edit screen was last opened;
     * FollowItemViewHolder sets it and onActivityResult reads it.
     */
    var itemPosition = -1

    override fun useEventBus() = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgReceived(list: ArrayList<FollowChangeBean>) {
        // Updates every post by each changed user. A decrement is only applied while the favorite
        // count is above zero, so it never goes negative.
        for (item in list) {
            for (j in 0 until mListAdapter.count) {
                val itemType = mListAdapter.getItem(j)
                // Only type 1 rows carry a PostBean, so other row types are skipped.
                if (itemType.type == 1) {
                    val post = itemType.data as PostBean
                    if (item.id == post.user_info.id) {
                        post.user_info.is_follow = item.isFollow
                        //更新赞数
                        if (item.isFollow || post.info.favorite_num > 0) {
                            post.info.favorite_num += if (item.isFollow) 1 else -1
                        }
                    }
                }
            }
        }
        mListAdapter.notifyDataSetChanged()
    }

    override fun onMsgReceived(msg: String) {
        super.onMsgReceived(msg)
        when {
            msg.startsWith("event_bus_shield_interest") -> {
                // Cuts off the 25-character prefix, so "event_bus_shield_interest42" yields post
                // id 42; a non-numeric suffix makes toInt throw.
                val id = msg.substring(25).toInt()
                // iterate backwards so removals don't shift the remaining indices
                for (i in mListAdapter.allData.size - 1 downTo 0) {
                    val data = mListAdapter.allData[i].data
                    if (data is PostBean) {
                        if (id == data.info.id) {
                            mListAdapter.remove(i)
                        }
                    }
                }
                mListAdapter.notifyDataSetChanged()
            }
            msg.startsWith("event_bus_shield_people") -> {
                // Uses the same scheme with the 23-character prefix but matches the author's user
                // id, so every post by that user is removed.
                val id = msg.substring(23).toInt()
                for (i in mListAdapter.allData.size - 1 downTo 0) {
                    val data = mListAdapter.allData[i].data
                    if (data is PostBean) {
                        if (id == data.user_info.id) {
                            mListAdapter.remove(i)
                        }
                    }
                }
                mListAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * View type 0 is the title header, 3 is the empty placeholder, and anything else is a post
     * row.
     */
    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<ItemType> = when (viewType) {
        0 -> TitleViewHolder(parent)
        3 -> EmptyViewHolder(parent)
        else -> FollowItemViewHolder(parent, this, isMine).apply {
            // Requires a "url" argument; a url starting with "other" turns hasFollow off for the
            // rows.
            hasFollow = !arguments!!.getString("url")!!.startsWith("other")
            this@FollowListFragment.activity?.let {
                this.setActivity(it)
            }
        }
    }

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        isMine = arguments?.getBoolean("isMine", isMine) ?: isMine
    }

    override fun initDataLazy(view: View?, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)
        rvList.apply {
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            setBackgroundColor(getColorById(R.color.page_default))
            addItemDecoration(LinearItemDecoration().lineWidth(dp2px(1f)).showStart(true))
        }
        setEmptyView("暂时没有动态哟~")
    }

    override fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            // A refresh restarts paging from the first page and invalidates any request still in
            // flight.
            lastId = 0
            requestGen++
            isFirstFollow = false
            rvList.scrollToPosition(0)
        }
        val gen = requestGen
        // Captured so the callback can tell whether this was a first-page request, even if lastId
        // changes meanwhile.
        val requestId = lastId
        getApi().followPostList(requestId)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally { if (gen == requestGen) rvList.setRefreshing(false) }
                .subscribe({ bean: FollowPostBean? ->
                    if (gen != requestGen) return@subscribe
                    // The list is cleared only when the first page arrives, so the old rows stay
                    // visible during a refresh.
                    if (requestId == 0) {
                        mListAdapter.clear()
                    }

                    if (!bean?.follow_posts.isNullOrEmpty()) {
                        bean?.follow_posts!!.forEach {
                            mListAdapter.add(ItemType(1, it))
                        }
                        lastId = bean.follow_posts.last().info.id
                    }
                    if (!bean?.recommend_posts.isNullOrEmpty()) {
                        if (!isFirstFollow) {
                            isFirstFollow = true
                            mListAdapter.add(ItemType(0, "您关注的太少啦！为您推荐:"))
                        }
                        bean?.recommend_posts!!.forEach {
                            mListAdapter.add(ItemType(1, it))
                        }
                        // Recommendations are appended last, so when present their last id
                        // overrides the followed-post cursor.
                        lastId = bean.recommend_posts.last().info.id
                    }
                    // Loading more stops only when both lists came back shorter than a page; if
                    // PAGE_SIZE were 10, then 3 followed and 10 recommended posts would keep
                    // paging.
                    if (bean?.follow_posts!!.size < Const.PAGE_SIZE && bean.recommend_posts.size < Const.PAGE_SIZE) {
                        mListAdapter.stopMore()
                    }
                    mListAdapter.notifyDataSetChanged()
                }, { e ->
                    e.printStackTrace()
                    // Stale failures are logged but not shown, and pauseMore lets the user retry
                    // loading more.
                    if (gen != requestGen) return@subscribe
                    e.message?.myToast()
                    mListAdapter.pauseMore()
                })
    }

    private fun setEmptyView(msg: String) {
        val emptyView = rvList.emptyView
        emptyView.findViewById<TextView>(R.id.tvEmpty).text = msg
    }

    inner class EmptyViewHolder(parent: ViewGroup) : BaseViewHolder<ItemType>(parent, R.layout.item_rv_empty_view) {
        private var tvTip: TextView = itemView.findViewById(R.id.tvTip)

        init {
            // Sizes the placeholder to the list's measured height minus 90dp.
            itemView.layoutParams.height = rvList.measuredHeight - dp2px(90f)
        }

        override fun setData(data: ItemType?) {
            tvTip.text = "当前暂无关注动态"
        }
    }

    inner class TitleViewHolder(parent: ViewGroup) : BaseViewHolder<ItemType>(parent, R.layout.item_rv_follow_title) {
        @BindView(R.id.tvTitleFollow)
        var tvTitle: TextView? = null

        init {
            ButterKnife.bind(this, itemView)
        }

        override fun setData(data: ItemType) {
            // Title rows carry the header text as their data, added in getData as ItemType(0,
            // text).
            tvTitle!!.text = data.data as CharSequence
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    30 -> {
                        data?.let {
                            val delete = it.getBooleanExtra("delete", false)
                            if (delete) {
                                // Code 30 comes from the detail screen, where a "delete" flag
                                // removes the row at itemPosition.
                                mListAdapter.remove(itemPosition)
                                mListAdapter.notifyItemRemoved(itemPosition)
                            } else {
                                val item = mListAdapter.getItem(itemPosition)
                                val post = item.data as PostBean
                                // Otherwise the returned count is added, so 5 comments plus a
                                // count of 2 gives 7; a missing count adds 0.
                                post.info.comment_num += it.getIntExtra("count", 0)
                                mListAdapter.notifyItemChanged(itemPosition)
                            }
                        }
                    }
                    40 -> {
                        // Code 40 comes from the edit screen, and after a save the whole feed is
                        // refreshed.
                        rvList.setRefreshing(true, true)
                    }
                }
            }
        }
    }

}
