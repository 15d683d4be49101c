/*
 * Lists users matching a keyword through searchUserList, one page at a time. Each row shows the
 * avatar, nickname and a follow-state icon that toggles following when tapped. The "search"
 * argument switches the empty-view text between a browse message and a search prompt. In search
 * mode, an empty keyword clears the list without sending a request. Setting keyword asks the list
 * to refresh, and requestGen tags each refresh so that late replies to older requests are ignored.
 * Follow changes arriving over EventBus refresh the list when they concern a listed user.
 */
package com.selvenor.petalarm.ui.social.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import butterknife.ButterKnife
import butterknife.OnClick

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.toggleFollow
import com.selvenor.petalarm.ui.user.UserProfileActivity

import module.base.BaseListFragment
import module.bean.FollowChangeBean
import module.bean.SearchUserInfoBean
import module.ext.ioScheduler
import module.ext.myToast
import module.net.Const
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.image.ImageManager
import module.widget.LinearItemDecoration

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

class UserListFragment : BaseListFragment<SearchUserInfoBean>() {

    private var isSearch = false
    var keyword: String = ""
        set(value) {
            // Skipping an unchanged keyword avoids reloading the same results.
            if (value == field) return

            field = value
            rvList.setRefreshing(true, true)
        }
    override fun initLazy(): Boolean {
        return false
    }

    /**
     * Runs on the main thread. The labeled break refreshes at most once, at the first listed user
     * whose id appears in the change list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgReceived(list: ArrayList<FollowChangeBean>) {
        // 列表中包含关注状态变化的用户时重新刷新
        loop@ for (follow in list) {
            for (i in 0 until mListAdapter.count) {
                if (follow.id == mListAdapter.getItem(i).info.id) {
                    rvList.setRefreshing(true, true)
                    break@loop
                }
            }
        }
        // Runs even when no user matched, so rows are rebound in every case.
        mListAdapter.notifyDataSetChanged()
    }

    /**
     * Returning true opts this fragment into event bus delivery for onMsgReceived.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(parent)

    }

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        isSearch = arguments?.getBoolean("search", isSearch) ?: isSearch
        rvList.apply {
            setBackgroundColor(getColorById(R.color.page_default))
            addItemDecoration(LinearItemDecoration(getColorById(R.color.page_default))
                .paddingHorizontal(getDimensionById(R.dimen.list_padding)))
        }
        if (isSearch) {
            // Search mode uses a larger 16sp prompt text.
            rvList.emptyView.findViewById<TextView>(R.id.tvEmpty).setTextSize(16f)
            setEmptyView("输入关键词查找用户")
        } else
            setEmptyView("暂时没有用户哟~")
    }

    /**
     * Incremented on every refresh; each request keeps its own copy and drops its result once the
     * two differ.
     */
    private var requestGen = 0

    override fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            // A refresh restarts at page 1 and invalidates all pending requests.
            page = 1
            requestGen++
            rvList.scrollToPosition(0)
        }
        if (isSearch) {
            // With an empty keyword the list is emptied and the prompt is shown; no request is
            // sent.
            if (TextUtils.isEmpty(keyword)) {
                setEmptyView("输入关键词查找用户")
                mListAdapter.apply {
                    clear()
                    notifyDataSetChanged()
                }
                rvList.setRefreshing(false)
                return
            } else {
                setEmptyView("没有找到相关用户哦~")
            }
        }
        // gen decides staleness below, and requestPage decides whether the reply replaces or
        // appends. Only the current generation stops the refresh indicator.
        val gen = requestGen
        val requestPage = page
        getApi().searchUserList(keyword, requestPage)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { if (gen == requestGen) rvList.setRefreshing(false) }
            .subscribe({ list ->
                if (gen != requestGen) return@subscribe
                mListAdapter.let {
                    if (requestPage == 1) it.clear()
                    if (!list.isNullOrEmpty()) it.addAll(list)
                    // Fewer than Const.PAGE_SIZE items ends paging.
                    if (list.size < Const.PAGE_SIZE) it.stopMore()
                    // page advances after every accepted reply, even an empty one. For example, a
                    // refresh sends page 1 and leaves page at 2 for the next load-more.
                    page += 1
                    it.notifyDataSetChanged()
                }
            }, {
                it.printStackTrace()
                if (gen != requestGen) return@subscribe
                it.message?.myToast()
                // A failed load pauses load-more rather than ending it.
                mListAdapter.pauseMore()
            })
    }

    private fun setEmptyView(msg: String) {
        rvList.emptyView.findViewById<TextView>(R.id.tvEmpty).text = msg
    }

    inner class ListViewHolder(parent: ViewGroup) :
        BaseViewHolder<SearchUserInfoBean>(parent, R.layout.item_rv_social_follow) {
        private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvStatus: ImageView = itemView.findViewById(R.id.tvStatus)

        init {
            // Binds the @OnClick handler for tvStatus.
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener {
                // Opens the user's profile with request code 30, passing the row's user id as
                // "key_user_id".
                this@UserListFragment.startActivityForResult(
                    AnkoInternals.createIntent(
                        requireActivity(),
                        UserProfileActivity::class.java,
                        arrayOf("key_user_id" to data.info.id)), 30)
            }
        }

        /**
         * Read from the adapter at click time, so handlers act on the item currently at this row's
         * position.
         */
        private val data: SearchUserInfoBean
            get() = mListAdapter.getItem(dataPosition)

        override fun setData(data: SearchUserInfoBean) {
            ImageManager.loadCircleImage(data.info.avatar, ivAvatar)
            tvName.text = data.info.nickname
            val isFollow = isFollow(data)
            // relation 1 shows the followed icon, 2 shows the gray mutual icon, and any other
            // value shows the not-followed icon.
            tvStatus.setImageResource(if (!isFollow) R.drawable.ic_post_social_not_followed
                    else (if (data.info.relation == 2) R.drawable.ic_post_social_each_followed_gray
                    else R.drawable.ic_post_social_followed))
        }

        private fun isFollow(itemData: SearchUserInfoBean): Boolean {
            // Only relation 1 or 2 counts as following.
            return itemData.info.relation in 1..2
        }

        @OnClick(R.id.tvStatus)
        fun onClick(v: View) {
            val data = data
            if (v.id == R.id.tvStatus) {
                // Passes the user id and whether that user is currently followed to toggleFollow.
                toggleFollow(mContext, data.info.id, isFollow(data))
            }
        }
    }
}
