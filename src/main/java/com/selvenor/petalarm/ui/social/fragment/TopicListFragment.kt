/*
 * Shows a topic screen built from three separate loads: a main list of followed topics, a header
 * with a horizontal topic strip and three square shortcuts, and a footer of suggested topics with
 * follow buttons. getData starts all three requests at once. Each success updates mListAdapter or
 * one of the fragment's lists, then calls notifyDataSetChanged on the outer adapter. That rebinds
 * the HeaderView and FootView item views, which copy headTopicList and maybeTopicList into their
 * own nested adapters. A TopicFollowChangeBean event reruns getData, so every section reloads
 * after a follow change.
 */
package com.selvenor.petalarm.ui.social.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.luck.picture.lib.tools.ScreenUtils
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.toggleTopicFollow
import com.selvenor.petalarm.ui.social.TopicListSquareActivity
import com.selvenor.petalarm.ui.social.TopicSquareActivity
import com.selvenor.petalarm.ui.social.holder.TopicViewHolder

import module.base.BaseListFragment
import module.bean.TopicFollowChangeBean
import module.bean.TopicListBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.ResUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 专题列表
 */
class TopicListFragment : BaseListFragment<TopicListBean>() {

    /**
     * dataPosition indexes the adapter's item list, so the header attached in initDataLazy does
     * not shift which topic a tap opens.
     */
    override fun onCreateVH(parent: ViewGroup, viewType: Int) = TopicViewHolder(parent, false).apply {
        itemView.setOnClickListener {
            start(mListAdapter.getItem(dataPosition))
        }
    }

    /**
     * Both are created with the fragment and kept, so each outer rebind reaches the same objects
     * and reads the current lists.
     */
    private val headerView = HeaderView()
    private val footerView = FootView()
    /**
     * Filled by the second request in getData and read by HeaderView.onBindView.
     */
    private val headTopicList = ArrayList<TopicListBean>()
    private val mineTopicList = ArrayList<TopicListBean>()
    /**
     * Filled by the topicInterestList request and read by FootView.onBindView.
     */
    private val maybeTopicList = ArrayList<TopicListBean>()

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
    }

    override fun initDataLazy(view: View?, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)

        rvList.apply {
            // Stops focusable children, such as the nested lists in the header and footer, from
            // taking focus inside the outer list.
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            setBackgroundColor(getColorById(R.color.page_default))
            addItemDecoration(
                LinearItemDecoration().lineWidth(dp2px(5f)).showStart(true)
            )
        }
        // Header and footer are attached once here. From then on, every outer notifyDataSetChanged
        // calls their onBindView.
        mListAdapter.apply {
            addHeader(headerView)
            addFooter(footerView)
            setNoMore(null, null)
        }
    }

    override fun useEventBus() = true

    /**
     * Every call, refresh or not, asks each source for page 0. The three requests run
     * independently and may finish in any order.
     */
    override fun getData(isRefresh: Boolean) {
        val params = LinkedHashMap<String, String>()
        // A missing arguments bundle throws here. User id 0 counts as absent and the key is left
        // out. For example, key_user_id 42 sends user_id="42".
        val userId = arguments!!.getInt("key_user_id", 0)
        if (userId != 0) {
            params["user_id"] = userId.toString()
        }
        // Loads the main list. Only this request shows the rxDialog progress dialog.
        getApi()
            .topicList("interact/topicFollowList", 0, params)
            .compose(ioScheduler()).compose(ErrorTransformer())
            .doFinally {
                // Each of the three requests clears the refresh spinner in doFinally, so the first
                // one to finish, or to fail, stops it.
                rvList.isRefreshing = false
            }.compose(rxDialog(mContext))
            .subscribe({
                // An empty result clears the items already shown.
                mListAdapter.clear()
                if (it.isNotEmpty()) {
                    mListAdapter.addAll(it)
                    // stopMore runs only when the result has items, because the whole list arrives
                    // in a single response.
                    mListAdapter.stopMore()
                }
                // Runs on the empty path too, so the cleared list is redrawn.
                mListAdapter.notifyDataSetChanged()
            }, {
                // On failure the message, if any, is shown as a toast, and the items already shown
                // stay in place.
                it.printStackTrace()
                it.message?.myToast()
            })

        // Same endpoint, but without user_id. Its result feeds the header strip.
        getApi()
            .topicList("interact/topicFollowList", 0, LinkedHashMap())
            .compose(ioScheduler()).compose(ErrorTransformer())
            .doFinally {
                rvList.isRefreshing = false
            }.subscribe({
                // An empty result leaves the previous header items in place instead of clearing
                // them.
                if (it.isNotEmpty()) {
                    headTopicList.clear()
                    headTopicList.addAll(it)
                    // Rebinds the outer list so the header copies the new list in onBindView.
                    mListAdapter.notifyDataSetChanged()
                }
            }, {
                it.printStackTrace()
                it.message?.myToast()
            })

        // Suggested topics for the footer. Like the header, an empty result keeps the old items.
        getApi()
            .topicInterestList(0, LinkedHashMap())
            .compose(ioScheduler()).compose(ErrorTransformer())
            .doFinally {
                rvList.isRefreshing = false
            }.subscribe({
                if (it.isNotEmpty()) {
                    maybeTopicList.clear()
                    maybeTopicList.addAll(it)
                    // Rebinds the outer list so the footer copies the new list in onBindView.
                    mListAdapter.notifyDataSetChanged()
                }
            }, {
                it.printStackTrace()
                it.message?.myToast()
            })
    }

    /**
     * MAIN delivery lets getData touch views directly. The activity check skips the reload once
     * the fragment is detached.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgReceived(bean: TopicFollowChangeBean) {
        if (activity != null) {
            // A refresh reruns all three requests.
            getData(true)
        }
    }

    /**
     * Writes msg into the tvCommentContent view, so the list's empty view must contain that id.
     */
    private fun setEmptyView(msg: String) {
        val emptyView = rvList.emptyView
        val tvCommentContent: TextView =
            emptyView.findViewById(R.id.tvCommentContent)
        tvCommentContent.text = msg
    }

    /**
     * Shared by the main rows, the header strip and the footer rows to open one topic.
     */
    private fun start(item: TopicListBean) {
        TopicSquareActivity.starts(mContext, item)
    }

    /**
     * Inner class, so it can read headTopicList, mContext and inflater. The adapter calls
     * onCreateView before onBindView, and that first call sets the lateinit members, so
     * notifyDataSetChanged here fails if it runs earlier.
     */
    inner class HeaderView : RecyclerArrayAdapter.ItemView {
        fun notifyDataSetChanged() = mListAdapterHeader.notifyDataSetChanged()

        lateinit var rvListHeader: RecyclerView
        private lateinit var mListAdapterHeader: MyRVAdapter<TopicListBean>

        lateinit var topicSquare: LinearLayout
        lateinit var hotSquare: LinearLayout
        lateinit var recommendSquare: LinearLayout
        lateinit var tvRecommendSquare: TextView

        /**
         * Copies the list into the nested adapter, so later changes to headTopicList show only
         * after the next rebind.
         */
        override fun onBindView(headerView: View) {
            mListAdapterHeader.clear()
            mListAdapterHeader.addAll(headTopicList)
            mListAdapterHeader.notifyDataSetChanged()
        }

        override fun onCreateView(parent: ViewGroup): View {
            // The cast throws if the layout root is not a LinearLayout.
            val view = inflater.inflate(
                R.layout.item_rv_header_topic, parent, false
            ) as LinearLayout

            rvListHeader = view.findViewById(R.id.rvList)
            topicSquare = view.findViewById(R.id.topicSquare)
            hotSquare = view.findViewById(R.id.hotSquare)
            recommendSquare = view.findViewById(R.id.recommendSquare)
            tvRecommendSquare = view.findViewById(R.id.tvRecommendSquare)
            mListAdapterHeader = object : MyRVAdapter<TopicListBean>() {
                override fun onCreateViewHolder(
                    parent: ViewGroup, viewType: Int
                ) = TopicheadViewHolder(parent)
            }
            rvListHeader.apply {
                // Horizontal, so header topics scroll sideways as a strip.
                layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                adapter = mListAdapterHeader
            }

            // Each square opens TopicListSquareActivity and differs only in the TYPE it passes:
            // HOT, COMMON or RECOMMEND.
            hotSquare.setOnClickListener {
                TopicListSquareActivity.starts(mContext, TopicListSquareActivity.TYPE.HOT)
            }
            topicSquare.setOnClickListener {
                TopicListSquareActivity.starts(mContext, TopicListSquareActivity.TYPE.COMMON)
            }
            recommendSquare.setOnClickListener {
                TopicListSquareActivity.starts(mContext, TopicListSquareActivity.TYPE.RECOMMEND)
            }
            return view
        }

        inner class TopicheadViewHolder(parent: ViewGroup) :
            MyRVAdapter.MyBaseViewHolder<TopicListBean>(parent, R.layout.item_rv_header_topic_img) {
            private val avatar: ImageView = itemView.findViewById(R.id.avatar)
            private val nickname: TextView = itemView.findViewById(R.id.nickname)
            private val container: ConstraintLayout = itemView.findViewById(R.id.container)

            init {
                // three items per screen width
                var params = container.getLayoutParams()
                if (params != null) {
                    // Integer division. For example, on a 1080px-wide screen where dp2px(70f) is
                    // 210, each item is (1080 - 210) / 3 = 290px wide.
                    params.width = (ScreenUtils.getScreenWidth(context) - dp2px(70f)) / 3
                    container.setLayoutParams(params)
                }
            }

            override fun setData(position: Int, data: TopicListBean) {
                ImageManager.loadRound(data.avatar, avatar)
                nickname.text = data.name
                // The listener is set again on each bind, so a recycled holder opens the topic it
                // now shows.
                container.setOnClickListener {
                    start(data)
                }
            }
        }
    }

    /**
     * Same pattern as HeaderView, but for maybeTopicList in a vertical list. onBindView copies the
     * list on each outer rebind.
     */
    inner class FootView : RecyclerArrayAdapter.ItemView {
        fun notifyDataSetChanged() = mListAdapterFoot.notifyDataSetChanged()

        lateinit var rvListFoot: RecyclerView
        private lateinit var mListAdapterFoot: MyRVAdapter<TopicListBean>
        override fun onBindView(headerView: View) {
            mListAdapterFoot.clear()
            mListAdapterFoot.addAll(maybeTopicList)
            mListAdapterFoot.notifyDataSetChanged()
        }

        override fun onCreateView(parent: ViewGroup): View {
            val view = inflater.inflate(
                R.layout.item_rv_foot_topic, parent, false
            ) as LinearLayout

            rvListFoot = view.findViewById(R.id.rvList)
            mListAdapterFoot = object : MyRVAdapter<TopicListBean>() {
                override fun onCreateViewHolder(
                    parent: ViewGroup, viewType: Int
                ) = TopicfootViewHolder(parent)
            }
            rvListFoot.apply {
                // Without an orientation argument, LinearLayoutManager lays rows out vertically.
                layoutManager = LinearLayoutManager(mContext)
                adapter = mListAdapterFoot
            }
            return view
        }

        inner class TopicfootViewHolder(parent: ViewGroup) :
            MyRVAdapter.MyBaseViewHolder<TopicListBean>(parent, R.layout.item_rv_topic) {
            private val avatar: ImageView = itemView.findViewById(R.id.avatar)
            private val title: TextView = itemView.findViewById(R.id.title)
            private val des: TextView = itemView.findViewById(R.id.des)
            private val tvFollow: TextView = itemView.findViewById(R.id.tvFollow)
            private val container: ConstraintLayout = itemView.findViewById(R.id.container)

            override fun setData(position: Int, data: TopicListBean) {
                ImageManager.loadRound(data.avatar, avatar)
                title.text = data.name
                des.text = data.description
                // Visibility is reset on each bind, so a recycled row always shows the button.
                tvFollow.setVisibility(View.VISIBLE)
                // 0 means not followed and gets the red outline with "+ 关注". Any other value gets
                // the grey style with "√ 关注".
                if (data.is_follow == 0) {
                    tvFollow.background = getDrawableById(R.drawable.shape_rect_stroke_1dp_red)
                    tvFollow.setTextColor(ResUtil.getColor(context, R.color.colorPrimary))
                    tvFollow.text = "+ 关注"
                } else {
                    tvFollow.background = getDrawableById(R.drawable.shape_rect_stroke_1dp_gary)
                    tvFollow.setTextColor(ResUtil.getColor(context, R.color.color_bcb9bd))
                    tvFollow.text = "√ 关注"
                }
                tvFollow.setOnClickListener {
                    // The button's look is set only in setData. It changes when the footer is
                    // rebound, for example by the reload onMsgReceived runs on a
                    // TopicFollowChangeBean.
                    toggleTopicFollow(mContext, position, data)
                }
                container.setOnClickListener {
                    start(data)
                }
            }
        }
    }
}
