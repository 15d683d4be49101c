/*
 * Shows a paged list of recommended posts, topped by a horizontal strip of recommended users. A
 * refresh resets the paging cursor, bumps a generation counter, reloads the user strip and
 * requests the first page. Later pages use the id of the last loaded post as the cursor. Replies
 * from a request that a newer refresh has superseded are dropped by comparing the generation they
 * captured. Detail and edit screens are opened for a result, with itemPosition naming the row, and
 * EventBus messages update follow state or remove shielded posts.
 */
package com.selvenor.petalarm.ui.social.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.luck.picture.lib.tools.ScreenUtils
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.PostDetailActivity
import com.selvenor.petalarm.ui.social.PostQaEditActivity
import com.selvenor.petalarm.ui.social.toggleFollow
import com.selvenor.petalarm.ui.social.holder.PostViewHolder
import com.selvenor.petalarm.ui.user.UserProfileActivity

import module.base.BaseListFragment
import module.bean.FollowChangeBean
import module.bean.PostBean
import module.bean.RecommendedUserBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.net.Const
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

class RecommendListFragment : BaseListFragment<PostBean>() {
    /**
     * Paging cursor: the id of the last post in the adapter, with 0 meaning the first page.
     */
    private var lastId = 0
    /**
     * Raised on every refresh; each page request captures it, so a slow load-more reply cannot
     * append to a list that a newer refresh has rebuilt.
     */
    private var requestGen = 0

    private var isMine = false
    /**
     * Data position of the row whose detail or edit screen was last opened, read back in
     * onActivityResult; -1 until a row is used.
     */
    var itemPosition = -1
    private val headerView = HeaderView()
    /**
     * Recommended users from the latest refresh; the header adapter copies this list each time the
     * header is bound.
     */
    private val recomist = ArrayList<RecommendedUserBean>()
    /**
     * Set once the header view and its lateinit adapter exist, so event handlers touch the adapter
     * only after that.
     */
    private var headerReady = false

    override fun onCreateVH(parent: ViewGroup, viewType: Int): PostViewHolder {
        return object : PostViewHolder(parent, isMine) {
            override fun onItemClick(position: Int) {
                // dataPosition is used rather than the position argument, and onActivityResult
                // later indexes mListAdapter items with it.
                itemPosition = dataPosition
                startActivityForResult(
                    AnkoInternals.createIntent(
                        requireActivity(),
                        PostDetailActivity::class.java, arrayOf("key_id" to mData!!.info.id)
                    ), 30
                )
            }

            override fun edit() {
                itemPosition = dataPosition
                startActivityForResult(
                    AnkoInternals.createIntent(
                        requireActivity(),
                        PostQaEditActivity::class.java,
                        arrayOf("bean" to JSON.toJSONString(mData!!), "isPost" to true)
                    ), 40
                )
            }

            override fun editPrivate() {
                // The row is removed only locally; nothing is reloaded.
                mListAdapter.remove(dataPosition)
                mListAdapter.notifyItemRemoved(dataPosition)
            }

        }.apply {
            // Follow controls stay enabled unless the "url" argument starts with "other"; a
            // missing arguments bundle or url throws here.
            hasFollow = !arguments!!.getString("url")!!.startsWith("other")
            this@RecommendListFragment.activity?.let {
                setActivity(it)
            }
        }
    }

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        // Keeps the default false when there are no arguments; holders built in onCreateVH read
        // this value.
        isMine = arguments?.getBoolean("isMine", isMine) ?: isMine
    }

    override fun initDataLazy(view: View?, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)
        // The header's onBindView reads recomist, so the strip shows whatever users were loaded by
        // the time it is bound.
        mListAdapter.addHeader(headerView)
        rvList.run {
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
            setBackgroundColor(getColorById(R.color.page_default))
            addItemDecoration(LinearItemDecoration().lineWidth(1f.dp2px()))
        }
        setEmptyView("暂时没有动态哟~")

    }

    override fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            lastId = 0
            requestGen++
            rvList.scrollToPosition(0)

            // This request is not tied to requestGen, and its result is only stored; it appears
            // when the header is next bound.
            getApi().recommendList(0)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .subscribe({ list ->
                    recomist.clear()
                    recomist.addAll(list)
                }, { e ->
                    e.printStackTrace()
                    e.message?.let { myToast(it) }
                })
        }
        val gen = requestGen
        // Both values are captured before the async call, because a refresh or a later page can
        // change the fields before the reply arrives.
        val requestId = lastId
        getApi().recommendPostList(requestId, mutableMapOf())
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
                // Only the newest generation stops the spinner, so a stale reply cannot end a
                // refresh still in progress.
                if (gen == requestGen) rvList.setRefreshing(false)
            }
            .subscribe({ list ->
                if (gen != requestGen) return@subscribe
                // The old rows are cleared when the first page arrives rather than at refresh
                // start, so they stay visible while it loads.
                if (requestId == 0) mListAdapter.clear()

                if (!list.isNullOrEmpty()) {
                    mListAdapter.addAll(list)
                    // A page ending with post id 812 makes the next load-more call
                    // recommendPostList(812).
                    lastId = mListAdapter.getItem(mListAdapter.count - 1).info.id
                }
                // A page shorter than PAGE_SIZE, including an empty one, ends paging.
                if (list!!.size < Const.PAGE_SIZE) {
                    mListAdapter.stopMore()
                }
                mListAdapter.notifyDataSetChanged()
            }, { e ->
                e.printStackTrace()
                if (gen != requestGen) return@subscribe
                e.message?.let { myToast(it) }
                // Pausing rather than stopping leaves load-more available to retry.
                mListAdapter.pauseMore()
            })

    }

    private fun setEmptyView(msg: String) {
        // The empty view's layout is expected to contain a TextView with id text.
        rvList.emptyView.findViewById<TextView>(R.id.text).text = msg
    }

    override fun useEventBus() = true

    inner class HeaderView : RecyclerArrayAdapter.ItemView {
        lateinit var rvListHeader: RecyclerView
        lateinit var mListAdapterHeader: MyRVAdapter<RecommendedUserBean>

        override fun onBindView(headerView: View?) {
            // Replaces the strip's contents with a fresh copy of recomist on every bind.
            mListAdapterHeader.clear()
            mListAdapterHeader.addAll(recomist)
            mListAdapterHeader.notifyDataSetChanged()
        }

        override fun onCreateView(parent: ViewGroup?): View {
            val v = inflater.inflate(R.layout.item_rv_header_recommend_list, parent, false) as LinearLayout
            rvListHeader = v.findViewById(R.id.rv_list)
            mListAdapterHeader = object : MyRVAdapter<RecommendedUserBean>() {
                override fun onCreateViewHolder(
                    parent: ViewGroup,
                    viewType: Int
                ): RecommendedUserViewHolder {
                    return RecommendedUserViewHolder(parent)
                }
            }
            rvListHeader.run {
                layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                adapter = mListAdapterHeader
            }
            headerReady = true
            return v
        }

        inner class RecommendedUserViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<RecommendedUserBean>(parent, R.layout.item_rv_header_recommend) {
            private val avatar: ImageView = itemView.findViewById(R.id.avatar)
            private val nickname: TextView = itemView.findViewById(R.id.nickname)
            private val badge: ImageView = itemView.findViewById(R.id.ivBadge)
            private val follow: TextView = itemView.findViewById(R.id.follow)
            private val tvTag: TextView = itemView.findViewById(R.id.tvTag)
            private val container: ConstraintLayout = itemView.findViewById(R.id.container)

            init {
                container.layoutParams = container.layoutParams?.apply {
                    // Screen width minus 40dp, divided by 3.2, shows three cards and part of a
                    // fourth; a 1080px screen at 3x gives (1080 - 120) / 3.2 = 300px.
                    width = ((ScreenUtils.getScreenWidth(context) - 40f.dp2px()) / 3.2).toInt()
                }
            }

            override fun setData(position: Int, data: RecommendedUserBean) {
                ImageManager.loadCircleImage(data.avatar, avatar)
                nickname.text = data.nickname
                tvTag.text = data.name
                // Users at level 0 show no badge.
                badge.visibility = if (data.level == 0) View.GONE else View.VISIBLE
                avatar.setOnClickListener {
                    activity?.let {
                        // The user id is a String in the bean and is converted to Int for the
                        // profile screen.
                        AnkoInternals.internalStartActivity(it, UserProfileActivity::class.java, arrayOf("key_user_id" to data.id.toInt()))
                    }
                }
                follow.setOnClickListener {
                    mContext.toggleFollow(data.id.toInt(), false)
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when(requestCode) {
                // Code 30 with a "delete" extra of true removes the row; otherwise "count" is
                // added to comment_num, so 5 comments plus a count of 2 gives 7.
                30 -> if (data != null) {
                    if(data.getBooleanExtra("delete", false)) {
                        mListAdapter.remove(itemPosition)
                        mListAdapter.notifyItemRemoved(itemPosition)
                    } else {
                        mListAdapter.getItem(itemPosition).run {
                            info.comment_num = info.comment_num + data.getIntExtra("count", 0)
                        }
                        mListAdapter.notifyItemChanged(itemPosition)
                    }
                }
                // Starts a list refresh after a post edit.
                40 -> rvList.setRefreshing(true, true)
                else -> {
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgReceived(list: ArrayList<FollowChangeBean>) {
        list.forEach {
            for (i in 0 until mListAdapter.count) {
                val temp = mListAdapter.getItem(i)
                if (it.id == temp.user_info.id.toInt()) {
                    // Every post by the same author is updated, not only the first match.
                    temp.user_info.is_follow = it.isFollow
                    temp.info.favorite_num += if (it.isFollow) 1 else -1
                }
            }
            // Walk backwards so removals don't shift the indices still to be visited
            for (i in recomist.size - 1 downTo 0) {
                if (it.id.toString() == recomist[i].id) {
                    recomist.removeAt(i)
                    // The header list may not exist yet or may differ from recomist, so its entry
                    // is matched by id.
                    if (headerReady) {
                        headerView.mListAdapterHeader.allData.removeAll { user -> user.id == it.id.toString() }
                        headerView.mListAdapterHeader.notifyDataSetChanged()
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
                // The id is the text after the 25-character prefix, so a message made of the
                // prefix followed by 37 yields 37.
                val id = msg.substring(25).toInt()
                // Walking backwards keeps indices valid while rows are removed; the PostBean check
                // filters allData entries by type.
                for (i in mListAdapter.allData.size - 1 downTo 0) {
                    val temp = mListAdapter.allData[i]
                    if (temp is PostBean && id == temp.info.id) {
                        mListAdapter.remove(i)
                    }
                }
                mListAdapter.notifyDataSetChanged()
            }
            msg.startsWith("event_bus_shield_people") -> {
                // Same scheme with the 23-character prefix, but every post whose author has that
                // id is removed.
                val id = msg.substring(23).toInt()
                for (i in mListAdapter.allData.size - 1 downTo 0) {
                    val temp = mListAdapter.allData[i]
                    if (temp is PostBean && id == temp.user_info.id) {
                        mListAdapter.remove(i)
                    }
                }
                mListAdapter.notifyDataSetChanged()
            }
        }
    }

}
