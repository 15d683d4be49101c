/*
 * Lists the users returned by the API's fanList call as a paged, pull-to-refresh list of
 * FollowBean rows, each showing an avatar, a nickname and a follow-state icon. getData fetches
 * each page by the id of the last loaded row, and a generation counter discards replies that
 * started before the latest refresh. FollowChangeBean lists from EventBus update matching rows in
 * place. Tapping a row opens that user's profile, and tapping its icon passes the user id and
 * current state to toggleFollow.
 */
package com.selvenor.petalarm.ui.social

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import butterknife.ButterKnife
import butterknife.OnClick

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.user.UserProfileActivity

import module.base.BaseListActivity
import module.bean.FollowBean
import module.bean.FollowChangeBean
import module.ext.ioScheduler
import module.ext.myToast
import module.net.Const
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.image.ImageManager
import module.widget.LinearItemDecoration

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

class MyFanListActivity: BaseListActivity<FollowBean>() {

    /**
     * Cursor for the next page: the FollowBean id of the last loaded row, with 0 meaning the first
     * page.
     */
    private var lastId = 0
    /**
     * Bumped by each refresh; a request keeps the value it started with and ignores its own result
     * once the counter has moved on.
     */
    private var requestGen = 0
    /**
     * Holds the adapter position of the last tapped row.
     */
    private var itemPosition = -1


    /**
     * Runs on the main thread. For each change it scans the rows for the first one whose user id
     * matches, then sets relation to 2 when the user is now followed and to 1 otherwise. A change
     * for a user not in the list is ignored, and one notifyDataSetChanged covers all updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgReceived(list: ArrayList<FollowChangeBean>) {
        for (bean in list) {
            for (i in 0 until mListAdapter.count) {
                val itemBean = mListAdapter.getItem(i)
                if (bean.id == itemBean.user_info.id) {
                    itemBean.relation = if (bean.isFollow) 2 else 1
                    break
                }
            }
        }
        mListAdapter.notifyDataSetChanged()
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<FollowBean> {
        return ListViewHolder(parent)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        title = "我的粉丝"
        rvList.addItemDecoration(
            LinearItemDecoration(getColorById(R.color.page_default))
                .paddingHorizontal(getDimensionById(R.dimen.list_padding))
        )
        val emptyView = rvList.emptyView
        emptyView.findViewById<TextView>(R.id.tvText).text = "暂时没有粉丝哟~"
    }

    override fun getData(isRefresh: Boolean) {
        // A refresh restarts from the first page, but the adapter is cleared only when that reply
        // arrives, so the old rows stay visible until then.
        if (isRefresh) {
            page = 1
            lastId = 0
            requestGen++
        }
        // Captured locally because both fields can change before the response arrives. For
        // example, a refresh during a page-two load moves requestGen from 1 to 2, so the page-two
        // reply, tagged 1, is dropped.
        val gen = requestGen
        val requestId = lastId

        // doFinally stops the spinner only for a still-current request, so a stale reply cannot
        // hide a newer refresh's spinner.
        getApi().fanList(requestId)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { if (gen == requestGen) rvList.isRefreshing = false }
            .subscribe(
                { list ->
                    if (gen != requestGen) return@subscribe
                    // requestId 0 marks a first-page reply, which is the only case that replaces
                    // the rows.
                    if (requestId == 0) {
                        mListAdapter.clear()
                    }
                    if (list != null && list.isNotEmpty()) {
                        mListAdapter.addAll(list)
                        // The next request continues after this row's id.
                        lastId = mListAdapter.getItem(mListAdapter.count - 1).id
                    }
                    // A reply shorter than PAGE_SIZE ends load-more; for example, 12 rows with a
                    // PAGE_SIZE of 20 means no further page is asked for. The request itself uses
                    // lastId, not page.
                    if (list.size < Const.PAGE_SIZE) mListAdapter.stopMore()
                    page++
                    mListAdapter.notifyDataSetChanged()
                },
                { throwable ->
                    throwable.printStackTrace()
                    // Stale failures are dropped too. A current failure shows its message and
                    // pauses load-more instead of stopping it.
                    if (gen != requestGen) return@subscribe
                    throwable.message?.myToast()
                    mListAdapter.pauseMore()
                }
            )
    }

    /**
     * Opts this screen into EventBus, which onMsgReceived relies on.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    inner class ListViewHolder(parent: ViewGroup): BaseViewHolder<FollowBean>(parent, R.layout.item_rv_social_follow) {

        private val ivAvatar = itemView.findViewById<ImageView>(R.id.ivAvatar)
        private val tvName = itemView.findViewById<TextView>(R.id.tvName)
        private val tvStatus = itemView.findViewById<ImageView>(R.id.tvStatus)
        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener {
                itemPosition = dataPosition
                // The row is looked up at tap time through dataPosition, and its user id is passed
                // to UserProfileActivity under key_user_id.
                val item = mListAdapter.getItem(dataPosition)
                AnkoInternals.internalStartActivity(
                    this@MyFanListActivity,
                    UserProfileActivity::class.java,
                    arrayOf(Pair("key_user_id", item.user_info.id))
                )
            }
        }

        @OnClick(R.id.tvStatus)
        fun onClick(view: View) {
            // Hands toggleFollow the user id and whether the row currently counts as followed.
            val item = mListAdapter.getItem(dataPosition)
            when (view.id) {
                R.id.tvStatus -> {
                    toggleFollow(mContext, item.user_info.id, isFollow(item))
                }
            }
        }

        override fun setData(data: FollowBean) {
            ImageManager.loadCircleImage(data.user_info.avatar, ivAvatar)
            tvName.text = data.user_info.nickname

            // Only relation 2 counts as followed here, so a followed row gets the mutual icon and
            // every other value gets the not-followed icon.
            val isFollow = isFollow(data)
            tvStatus.setImageResource(
                if (isFollow) { //已关注
                    if (data.relation == 2) R.drawable.ic_post_social_each_followed_gray //互相关注
                    else R.drawable.ic_post_social_followed  //非相互
                } else {    //取消关注
                    R.drawable.ic_post_social_not_followed
                }
            )
        }

        private fun isFollow(bean: FollowBean): Boolean{
            return bean.relation == 2
        }
    }

}
