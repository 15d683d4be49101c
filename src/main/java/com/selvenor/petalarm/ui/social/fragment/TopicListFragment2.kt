/*
 * Shows three topic lists for one user: a horizontal strip from the last-login endpoint, followed
 * topics, and topics of interest with a follow button. initDataLazy sets up each EasyRecyclerView,
 * its adapter and empty text, then calls getData, which sends three independent requests that
 * share one parameter map. Each success replaces only its own adapter's contents, and each failure
 * shows the error message as a toast. Pull-to-refresh and every TopicFollowChangeBean event from
 * the event bus rerun getData. Tapping a topic opens TopicSquareActivity, and the three square
 * buttons open TopicListSquareActivity with a list type.
 */
package com.selvenor.petalarm.ui.social.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import butterknife.BindView
import butterknife.OnClick

import com.jude.easyrecyclerview.EasyRecyclerView
import com.luck.picture.lib.tools.ScreenUtils
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.TopicListSquareActivity
import com.selvenor.petalarm.ui.social.TopicSquareActivity
import com.selvenor.petalarm.ui.social.toggleTopicFollow

import module.base.BaseFragment
import module.bean.TopicFollowChangeBean
import module.bean.TopicListBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.ResUtil
import module.util.ViewUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TopicListFragment2 : BaseFragment() {

    @BindView(R.id.refreshLayout)
    lateinit var refreshLayout: SwipeRefreshLayout

    @BindView(R.id.autoFitList)
    lateinit var autoFitRV: EasyRecyclerView

    @BindView(R.id.followList)
    lateinit var followRV: EasyRecyclerView

    @BindView(R.id.interestList)
    lateinit var interestRV: EasyRecyclerView

    /**
     * Backs the horizontal strip, where each row uses AutoFitViewHolder, so three items fit across
     * the screen.
     */
    private val autoFitAdapter = object : MyRVAdapter<TopicListBean>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            AutoFitViewHolder(parent)
    }

    /**
     * Followed topics are bound with showFllow false, so their follow button stays hidden.
     */
    private val followAdapter = object : MyRVAdapter<TopicListBean>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            TopicViewHolder(parent, false)
    }

    /**
     * Interest topics are bound with showFllow true, so only this list shows the follow or
     * unfollow button.
     */
    private val interestAdapter = object : MyRVAdapter<TopicListBean>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            TopicViewHolder(parent, true)
    }

    @OnClick(
        R.id.topicSquare,
        R.id.recommendSquare,
        R.id.hotSquare
    )
    /**
     * Maps each square button to a TopicListSquareActivity type; any other id does nothing.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.topicSquare -> TopicListSquareActivity.starts(mContext, TopicListSquareActivity.TYPE.COMMON)
            R.id.recommendSquare -> TopicListSquareActivity.starts(mContext, TopicListSquareActivity.TYPE.RECOMMEND)
            R.id.hotSquare -> TopicListSquareActivity.starts(mContext, TopicListSquareActivity.TYPE.HOT)
            else -> {}
        }
    }

    override fun getContentViewId() = R.layout.fragment_topic_list

    override fun initDataLazy(v: View?, savedInstanceState: Bundle?) {
        // The listener is set before the first getData call, so a pull during that first load also
        // reloads.
        refreshLayout.setOnRefreshListener { getData() }

        autoFitRV.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        autoFitRV.adapter = autoFitAdapter
        autoFitRV.emptyView.findViewById<TextView>(R.id.text).also {
            it.text = "暂无访问记录"
            ViewUtil.setPadding(it, dp2px(10f))
        }

        followRV.layoutManager = LinearLayoutManager(mContext)
        // Blocking descendant focus and turning off nested scrolling keeps these vertical lists
        // from taking focus or scrolling on their own inside the page.
        followRV.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        followRV.isNestedScrollingEnabled = false
        followRV.addItemDecoration(
            LinearItemDecoration(getColorById(R.color.divider_default))
                .lineWidth(dp2px(0.5f))
                .showEnd(true)
                .paddingLeft(dp2px(16f))
                .paddingRight(dp2px(16f))
        )
        // The adapter is reset to an empty list before it is attached, so the list starts empty
        // until the follow request returns.
        followAdapter.clear()
        followAdapter.addAll(arrayListOf())
        followAdapter.notifyDataSetChanged()
        followRV.adapter = followAdapter
        followRV.emptyView.findViewById<TextView>(R.id.text).also {
            it.text = "暂无关注话题"
            ViewUtil.setPadding(it, dp2px(10f))
        }

        interestRV.layoutManager = LinearLayoutManager(mContext)
        interestRV.isNestedScrollingEnabled = false
        interestRV.addItemDecoration(
            LinearItemDecoration(getColorById(R.color.divider_default))
                .lineWidth(dp2px(0.5f))
                .showStart(true)
                .paddingLeft(dp2px(16f))
                .paddingRight(dp2px(16f))
        )
        interestAdapter.clear()
        interestAdapter.addAll(arrayListOf())
        interestAdapter.notifyDataSetChanged()
        interestRV.adapter = interestAdapter
        interestRV.emptyView.findViewById<TextView>(R.id.text).also {
            it.text = "暂无感兴趣话题"
        }

        getData()
    }

    override fun getData() {
        val params = mutableMapOf<String, String>()
        // The "!!" throws if the fragment was created without arguments; getInt returns 0 for a
        // missing key, so both a missing key and an id of 0 leave user_id out of the request.
        arguments!!.getInt("key_user_id").also {
            if (it != 0) {
                params["user_id"] = it.toString()
            }
        }
        // Only this first request is composed with rxDialog; the other two load without it.
        getApi().topicList("interact/topicFollowList", 0, params)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
                // All three requests clear the spinner in doFinally, so it stops when the first of
                // them finishes, even while the others are still loading.
                refreshLayout.isRefreshing = false
            }
            .compose(rxDialog(mContext))
            .subscribe({
                followAdapter.clear()
                // A null or empty response becomes an empty list, so the adapter is never given
                // null.
                followAdapter.addAll(if (!it.isNullOrEmpty()) it else arrayListOf())
                followAdapter.notifyDataSetChanged()
            }, {
                it.printStackTrace()
                // Errors without a message are only printed to the stack trace, with no toast.
                it.message?.also { it1 -> myToast(it1) }
            })
        getApi().topicList("interact/topicLastloginList", 0, params)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
                refreshLayout.isRefreshing = false
            }
            .subscribe({
                autoFitAdapter.clear()
                autoFitAdapter.addAll(if (!it.isNullOrEmpty()) it else arrayListOf())
                autoFitAdapter.notifyDataSetChanged()
            }, {
                it.printStackTrace()
                it.message?.also { it1 -> myToast(it1) }
            })
        getApi().topicInterestList(0, params)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
                refreshLayout.isRefreshing = false
            }
            .subscribe({
                interestAdapter.clear()
                interestAdapter.addAll(if (!it.isNullOrEmpty()) it else arrayListOf())
                interestAdapter.notifyDataSetChanged()
            }, {
                it.printStackTrace()
                it.message?.also { it1 -> myToast(it1) }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgReceived(bean: TopicFollowChangeBean) {
        // A null activity means the fragment is detached, so no reload is started.
        if (activity == null)
            return
        getData()
    }

    private fun start(item: TopicListBean) {
        TopicSquareActivity.starts(mContext, item)
    }

    /**
     * Opts into the event bus; without it, onMsgReceived would never receive follow-change events.
     */
    override fun useEventBus() = true

    inner class AutoFitViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<TopicListBean>(parent, R.layout.item_rv_header_topic_img) {
        private val avatar: ImageView = itemView.findViewById(R.id.avatar)
        private val nickname: TextView = itemView.findViewById(R.id.nickname)
        private val container: ConstraintLayout = itemView.findViewById(R.id.container)

        init {
            // fit three items across the screen
            val params = container.layoutParams
            // Screen width minus 70dp, split three ways with integer division; for example, a 1080
            // px screen at density 3 gives (1080 - 210) / 3 = 290 px per item.
            params?.width = (ScreenUtils.getScreenWidth(context) - dp2px(70f)) / 3
            container.layoutParams = params
        }

        override fun setData(position: Int, data: TopicListBean) {
            // The image is loaded at 80dp square with an 8dp value passed as the last argument.
            ImageManager.loadSquareUrlImage(data.avatar, avatar, dp2px(80f), dp2px(8f))
            nickname.text = data.name
            // The click listener is reset on every bind because holders are recycled and must open
            // the topic they currently show.
            container.setOnClickListener { start(data) }
        }
    }

    inner class TopicViewHolder(parent: ViewGroup, private var showFllow: Boolean) :
        MyRVAdapter.MyBaseViewHolder<TopicListBean>(parent, R.layout.item_rv_topic) {
        private val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val tvContent: TextView = itemView.findViewById(R.id.tvContent)
        private val tvFollow: TextView = itemView.findViewById(R.id.tvFollow)
        private val ivAvatar: ImageView = itemView.findViewById(R.id.avatar)
        private val container: ConstraintLayout = itemView.findViewById(R.id.container)

        override fun setData(position: Int, data: TopicListBean) {
            tvContent.text = data.description
            ImageManager.loadSquareUrlImage(data.avatar, ivAvatar, dp2px(80f), dp2px(8f))
            tvTitle.text = data.name

            if (showFllow) {
                tvFollow.visibility = View.VISIBLE
                // An is_follow value of 0 shows the red "+ 关注" style; any other value shows the
                // grey "√ 关注" style.
                if (data.is_follow == 0) {
                    tvFollow.background = getDrawableById(R.drawable.shape_rect_stroke_1dp_red)
                    tvFollow.setTextColor(ResUtil.getColor(context, R.color.colorPrimary))
                    tvFollow.text = "+ 关注"
                } else {
                    tvFollow.background = getDrawableById(R.drawable.shape_rect_stroke_1dp_gary)
                    tvFollow.setTextColor(ResUtil.getColor(context, R.color.color_bcb9bd))
                    tvFollow.text = "√ 关注"
                }
            } else tvFollow.visibility = View.GONE

            // The position and the bound item go to toggleTopicFollow; when showFllow is false the
            // button is GONE, so this listener cannot be tapped.
            tvFollow.setOnClickListener { toggleTopicFollow(mContext, position, data) }
            container.setOnClickListener { start(data) }
        }
    }
}
