/*
 * Lists the users returned by the API's followList call, wrapping each FollowBean in an ItemType
 * so the adapter can also hold title and empty-message rows. Paging, refresh and stale-reply
 * handling work as in the fan list: requests use the last row's FollowBean id as a cursor and
 * carry a generation number that each refresh bumps. FollowChangeBean lists from EventBus shift
 * the relation of matching rows. Each user row opens the profile when tapped and passes its state
 * to toggleFollow from the icon.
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
import module.common.viewholder.ItemType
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

class MyFollowListActivity: BaseListActivity<ItemType>() {

    /**
     * The FollowBean id of the last loaded row, used as the next request's cursor; 0 means the
     * first page.
     */
    private var lastId = 0
    /**
     * Bumped on refresh; replies tagged with an older value are ignored.
     */
    private var requestGen = 0
    private var itemPosition = -1

    /**
     * For each change, finds the first row with that user id. Following adds 2 to a relation below
     * 1, and unfollowing subtracts 2 from a relation of 1 or more, so 0 becomes 2 and 2 becomes 0.
     * Every branch ends the scan at the first match. Each row must hold a FollowBean, or the cast
     * throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgReceived(list: ArrayList<FollowChangeBean>) {
        for (bean in list) {
            for (i in 0 until mListAdapter.count) {
                val itemBean = mListAdapter.getItem(i)
                val data = itemBean.data as FollowBean
                if (bean.id == data.user_info.id) {
                    if (bean.isFollow){
                        if (data.relation < 1){
                            data.relation += 2
                            break
                        }
                    } else {
                        if (data.relation >= 1){
                            data.relation -= 2
                            break
                        }
                    }
                    break
                }
            }
        }
        mListAdapter.notifyDataSetChanged()
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<ItemType> {
        // View type 0 gives a title row, 3 gives an empty-message row, and any other value gives a
        // user row.
        return when(viewType){
            0 -> TitleViewHolder(parent)
            3 -> EmptyViewHolder(parent)
            else -> ListViewHolder(parent)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        title = "我的关注"
        rvList.addItemDecoration(
            LinearItemDecoration(getColorById(R.color.divider_default))
                .paddingHorizontal(getDimensionById(R.dimen.list_padding))
        )
        val emptyView = rvList.emptyView
        emptyView.findViewById<TextView>(R.id.tvText).text = "暂时没有关注的人哟~"
    }

    override fun getData(isRefresh: Boolean) {
        // A refresh restarts from lastId 0 and invalidates earlier requests; rows are replaced
        // only when the first-page reply arrives.
        if (isRefresh) {
            page = 1
            lastId = 0
            requestGen++
        }
        // Snapshots the generation and the cursor for this request. For example, a refresh during
        // a page load moves requestGen from 2 to 3, so the earlier reply, tagged 2, is dropped and
        // cannot stop the spinner.
        val gen = requestGen
        val requestId = lastId

        getApi().followList(requestId)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { if (gen == requestGen) rvList.isRefreshing = false }
            .subscribe(
                { list ->
                    if (gen != requestGen) return@subscribe
                    // Only a first-page reply clears the adapter.
                    if (requestId == 0) {
                        mListAdapter.clear()
                    }
                    if (list != null && list.isNotEmpty()) {
                        list.forEach {
                            // Each bean becomes an ItemType of type 1, which is the user row.
                            mListAdapter.add(ItemType(1, it))
                        }
                        // The cursor is read back from the adapter's last row, which must wrap a
                        // FollowBean.
                        val item = mListAdapter.getItem(mListAdapter.count - 1).data as FollowBean
                        lastId = item.id
                    }
                    // A reply shorter than PAGE_SIZE ends load-more; the request itself uses
                    // lastId, not page.
                    if (list.size < Const.PAGE_SIZE) mListAdapter.stopMore()
                    page++
                    mListAdapter.notifyDataSetChanged()
                },
                { throwable ->
                    throwable.printStackTrace()
                    // A current failure shows its message and pauses load-more so loading can
                    // resume later.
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


    /**
     * Shows the item's data as text; the layout's root view must be a TextView, or the cast fails.
     */
    inner class TitleViewHolder(parent: ViewGroup): BaseViewHolder<ItemType>(parent, R.layout.item_rv_social_follow_title) {

        private val tvText = itemView as TextView
        override fun setData(data: ItemType) {
            tvText.text = data.data.toString()
        }
    }


    /**
     * Works like the title row, using the empty-message layout.
     */
    inner class EmptyViewHolder(parent: ViewGroup): BaseViewHolder<ItemType>(parent, R.layout.item_easyrecyclerview_empty) {

        private val tvText = itemView as TextView
        override fun setData(data: ItemType) {
            tvText.text = data.data.toString()
        }
    }


    inner class ListViewHolder(parent: ViewGroup): BaseViewHolder<ItemType>(parent, R.layout.item_rv_social_follow) {

        private val ivAvatar = itemView.findViewById<ImageView>(R.id.ivAvatar)
        private val tvName = itemView.findViewById<TextView>(R.id.tvName)
        private val tvStatus = itemView.findViewById<ImageView>(R.id.tvStatus)
        init {
            ButterKnife.bind(this, itemView)
            itemView.setOnClickListener {
                itemPosition = dataPosition
                // Looks the row up at tap time through dataPosition and opens UserProfileActivity
                // with its user id under key_user_id.
                val item = mListAdapter.getItem(dataPosition).data as FollowBean
                AnkoInternals.internalStartActivity(
                    this@MyFollowListActivity,
                    UserProfileActivity::class.java,
                    arrayOf(Pair("key_user_id", item.user_info.id))
                )
            }
        }

        @OnClick(R.id.tvStatus)
        fun onClick(view: View) {
            // Hands toggleFollow the user id and the row's current follow state.
            val item = mListAdapter.getItem(dataPosition).data as FollowBean
            when (view.id) {
                R.id.tvStatus -> {
                    toggleFollow(mContext, item.user_info.id, isFollow(item))
                }
            }
        }

        override fun setData(data: ItemType) {
            val item = data.data as FollowBean
            ImageManager.loadCircleImage(item.user_info.avatar, ivAvatar)
            tvName.text = item.user_info.nickname

            // Relation 2 shows the mutual icon, 1 shows the one-way followed icon, and any other
            // value shows the not-followed icon.
            val isFollow = isFollow(item)
            tvStatus.setImageResource(
                if (isFollow) { //已关注
                    if (item.relation == 2) R.drawable.ic_post_social_each_followed_gray //互相关注
                    else R.drawable.ic_post_social_followed  //非相互
                } else {    //取消关注
                    R.drawable.ic_post_social_not_followed
                }
            )
        }

        private fun isFollow(bean: FollowBean): Boolean{
            return bean.relation == 1 || bean.relation == 2    //相互关注 或 我关注的
        }
    }

}
