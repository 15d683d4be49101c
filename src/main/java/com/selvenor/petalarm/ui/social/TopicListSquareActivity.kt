/*
 * Lists topics page by page for one of three feeds, chosen by the TYPE passed in the intent, and
 * lets the user filter them by a keyword typed in the search field. Both getData and search go
 * through getTopitList. It sends the id of the last loaded row as a cursor, where 0 means the
 * first page, and it uses a generation counter to drop responses that a newer request has
 * replaced. EventBus follow-change events flip the follow flag of a row only while that row's
 * position and id still match. Tapping a row opens TopicSquareActivity, and the follow button
 * passes the row's position and bean to toggleTopicFollow.
 */
package com.selvenor.petalarm.ui.social

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R

import kotlinx.android.synthetic.main.activity_topic_square_list.*

import module.base.BaseListActivity
import module.bean.TopicFollowChangeBean
import module.bean.TopicListBean
import module.ext.ioScheduler
import module.ext.myToast
import module.net.Const
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.InputUtil
import module.util.ResUtil
import module.util.image.ImageManager

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class TopicListSquareActivity : BaseListActivity<TopicListBean>() {
    private lateinit var type: TYPE
    /**
     * Id of the last row in the adapter, sent as the paging cursor; 0 asks for the first page and
     * tells the response handler to clear old rows.
     */
    private var lastId = 0
    /**
     * Bumped on every refresh. Each request keeps the value it started with, and callbacks
     * carrying an older value are ignored, so a slow earlier page or search cannot overwrite newer
     * results.
     */
    private var requestGen = 0
    /**
     * Default endpoint; initData overwrites it according to type.
     */
    private var url = "interact/topicList"

    companion object {
        /**
         * The started screen must carry this extra, because initData casts it to TYPE without a
         * null check.
         */
        fun starts(context: Activity, type: TYPE) {
            context.startActivity<TopicListSquareActivity>("type" to type)
        }
    }

    enum class TYPE {
        COMMON, RECOMMEND, HOT
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgReceived(bean: TopicFollowChangeBean) {
        // Positions can go stale after a refresh, so an event is applied only if its position is
        // in range and the row there has the same id. For example, pos 3 with topicid 42 is
        // ignored when row 3 now holds topic 17.
        if (bean.pos < 0 || bean.pos >= mListAdapter.count) return
        val item = mListAdapter.getItem(bean.pos)
        if (item.id != bean.topicid) return
        // Toggles rather than sets, so each event flips the flag exactly once.
        item.is_follow = if (item.is_follow == 0) 1 else 0
        mListAdapter.notifyItemChanged(bean.pos, item)
    }


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        type = intent.getSerializableExtra("type") as TYPE
        when (type) {
            TYPE.COMMON -> {
                title = "话题广场"
                url = "interact/topicList"
            }
            TYPE.HOT -> {
                title = "热门话题"
                url = "interact/hotTopicList"
            }
            TYPE.RECOMMEND -> {
                title = "推荐话题"
                url = "interact/recommendTopicList"
            }
        }

        rvList.setBackgroundColor(Color.WHITE)
        rvList.layoutManager = LinearLayoutManager(mContext)
        rvList.adapter = mListAdapter
        // Accepts the IME send, done or search actions, or a hardware Enter key; returning true
        // consumes the event.
        etSearch.setOnEditorActionListener { _, actionId, event ->
            val enterKey = event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_DOWN == event.action
            if (actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_SEARCH ||
                enterKey
            ) {
                InputUtil.hideInputManager(mContext, etSearch)
                search(etSearch.text.toString().trim())
                return@setOnEditorActionListener true
            }
            false
        }
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<TopicListBean> {
        return ListViewHolder(parent)
    }

    override fun getData(isRefresh: Boolean) {
        if (isRefresh)
            lastId = 0
        // The keyword is read from the field, so refreshing or loading more keeps the current
        // search.
        getTopitList(isRefresh, keyword = etSearch.text.toString().trim())
    }

    private fun getTopitList(isRefresh: Boolean, isSearch: Boolean = false, keyword: String = "") {
        if (isRefresh) {
            lastId = 0
            requestGen++
        }
        // Captured before the asynchronous call so the callbacks can tell whether a newer refresh
        // happened in the meantime.
        val gen = requestGen
        val requestId = lastId
        val map = mutableMapOf<String, String>()
        map["keywords"] = keyword.trim()
        getApi().topicList(url, requestId, map)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .subscribe({ it ->
                if (gen != requestGen) return@subscribe
                if (requestId == 0) {
                    // The request was sent with 0 only for the first page, so the old rows are
                    // replaced rather than appended to.
                    mListAdapter.clear()
                }
                if (it.isNotEmpty()) {
                    mListAdapter.addAll(it)
                    // Advances the cursor to the id of the last row. For example, after rows 10, 9
                    // and 8 are loaded, the next page is requested with 8.
                    lastId = mListAdapter.getItem(mListAdapter.count - 1).id
                }
                // A page shorter than PAGE_SIZE, including an empty one, marks the end. For
                // example, with PAGE_SIZE 20, a reply of 7 rows stops further loading.
                if (it.size < Const.PAGE_SIZE) {
                    mListAdapter.stopMore()
                }
                mListAdapter.notifyDataSetChanged()
            }, {
                it.printStackTrace()
                // The stack trace is printed even for a superseded request, but its toast and
                // paging state are skipped.
                if (gen != requestGen) return@subscribe
                it.message?.let { myToast(it) }
                // Pauses loading more so that a later attempt can retry the same cursor.
                mListAdapter.pauseMore()
            })
    }

    private fun search(keyword: String) {
        // A search always refreshes: it resets the cursor, bumps the generation and replaces the
        // rows.
        getTopitList(true, keyword = keyword, isSearch = true)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_topic_square_list
    }

    override fun useEventBus(): Boolean {
        return true
    }

    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<TopicListBean>(parent, R.layout.item_rv_topic) {
        private val tvTitle: TextView = itemView.findViewById(R.id.name)
        private val tvContent: TextView = itemView.findViewById(R.id.tvContent)
        private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        private val ivHot: ImageView = itemView.findViewById(R.id.ivHot)
        private val tvFollow: TextView = itemView.findViewById(R.id.tvFollow)

        init {
            itemView.setOnClickListener {
                // Position is read at click time, so the holder opens whichever item it currently
                // shows.
                TopicSquareActivity.starts(mContext, mListAdapter.getItem(position))
            }
        }

        override fun setData(data: TopicListBean?) {
            tvContent.text = data?.description
            ImageManager.loadRound(data?.avatar, ivAvatar)
            tvTitle.text = data?.name

            // Rebound on every bind so the click uses the bean and dataPosition of the current
            // row.
            tvFollow.setOnClickListener {
                if (data != null) {
                    mContext.toggleTopicFollow(dataPosition, data)
                }
            }

            // is_follow 0 shows the red "+" style; any other value, or null data, shows the grey
            // followed style.
            if (data != null && data.is_follow == 0) {
                tvFollow.background = getDrawableById(R.drawable.shape_rect_stroke_1dp_red)
                tvFollow.setTextColor(ResUtil.getColor(context, R.color.colorPrimary))
                tvFollow.text = "+ 关注"
            } else {
                tvFollow.background = getDrawableById(R.drawable.shape_rect_stroke_1dp_gary)
                tvFollow.setTextColor(ResUtil.getColor(context, R.color.color_bcb9bd))
                tvFollow.text = "√ 关注"
            }
        }
    }
}
