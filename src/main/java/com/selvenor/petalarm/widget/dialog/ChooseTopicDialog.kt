/*
 * Presents a bottom sheet of topics that the user can search and page through, and hands the
 * tapped topic to onItemClick before closing. Opening the dialog starts a refresh.
 * Pull-to-refresh, the keyboard search action and the load-more footer all go through
 * getTopicList, which fetches one page from the topic list endpoint. It uses the id of the last
 * loaded topic as a cursor. That cursor, topic_last_id, is shared state: zero means the next
 * response replaces the list, and any other value means it is appended.
 */
package com.selvenor.petalarm.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.BindView
import butterknife.ButterKnife
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.selvenor.petalarm.R
import module.bean.TopicListBean
import module.ext.ioScheduler
import module.ext.myToast
import module.net.Const
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.InputUtil
import module.widget.dialog.DialogWrapper

open class ChooseTopicDialog(val context: Context) : DialogWrapper(context) {

    @BindView(R.id.tvClose)
    lateinit var tvClose: TextView

    @BindView(R.id.etSearch)
    lateinit var etSearch: EditText

    @BindView(R.id.rvList)
    lateinit var rvList: EasyRecyclerView

    var listAdapter: RecyclerArrayAdapter<TopicListBean>

    /**
     * Paging cursor: 0 requests the first page; otherwise it holds the id of the last item in the
     * adapter.
     */
    private var topic_last_id = 0

    var onItemClick: ((TopicListBean) -> Unit)? = null

    init {
        val view = View.inflate(context, R.layout.choose_topic_text_list, null)
        ButterKnife.bind(this, view)

        contentView(view).gravity(Gravity.BOTTOM).width(1.0f).animations(R.style.dialog_anim_bottom)

        listAdapter = object : RecyclerArrayAdapter<TopicListBean>(context) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<TopicListBean> {
                return ListViewHolder(parent)
            }
        }

        listAdapter.apply {
            // Reaching the footer loads the next page with the current search text, so paging
            // keeps the same filter.
            setMore(R.layout.item_easyrecyclerview_load_more, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    getTopicList(false, etSearch.text.toString())
                }

                override fun onMoreClick() {

                }
            })

            setNoMore(R.layout.item_easyrecyclerview_no_more)
            setError(R.layout.item_easyrecyclerview_error, object : RecyclerArrayAdapter.OnErrorListener {
                override fun onErrorShow() {

                }

                // After a failed load the adapter is paused; tapping the error footer resumes it,
                // so the next page is requested again.
                override fun onErrorClick() {
                    resumeMore()
                }
            })
            // Automatic notifications are off, so getTopicList must call notifyDataSetChanged
            // itself after clearing and adding items.
            setNotifyOnChange(false)
        }

        rvList.apply {
            setBackgroundResource(R.drawable.shape_rect_r8dp_8dp_0dp_0dp_solid_white)
            setLayoutManager(LinearLayoutManager(this.context))
            setAdapter(listAdapter)
            setRefreshListener {
                getTopicList(true, etSearch.text.toString())
            }
            // Puts the list in the refreshing state as the dialog opens, so the first page is
            // requested without user action.
            setRefreshing(true, true)
        }

        tvClose.setOnClickListener { dismiss() }

        etSearch.setOnEditorActionListener { _, actionId, event ->
            var handled = false
            // Accepts the search, done and send IME actions, or a hardware Enter key on its down
            // event; returning true consumes the event.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_ACTION_SEND
                    || event != null && KeyEvent.KEYCODE_ENTER == event.keyCode && KeyEvent.ACTION_DOWN == event.action) {
                handled = true
                //搜索
                //隐藏键盘
                InputUtil.hideInputManager(context, etSearch)
                getTopicList(true, etSearch.text.toString())
            }
            handled
        }
    }

    @SuppressLint("CheckResult", "NotifyDataSetChanged")
    private fun getTopicList(isRefresh: Boolean, keywords: String = "") {
        if (isRefresh) {
            topic_last_id = 0
        }
        val map = mutableMapOf<String, String>()
        // The emptiness check runs on the untrimmed text, so input made only of spaces is sent as
        // an empty keywords value.
        if (keywords.isNotEmpty()) {
            map["keywords"] = keywords.trim()
        }
        getApi().topicList("interact/topicList", topic_last_id, map)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally {
                    // Runs on both success and failure, so the refresh indicator is turned off
                    // either way.
                    rvList.setRefreshing(false)
                }.subscribe({
                    // The cursor is still 0 only for a first-page request, so only then is the old
                    // list cleared. For example, a refresh after two loaded pages resets the
                    // cursor to 0, and its result replaces all rows.
                    if (topic_last_id == 0) listAdapter.clear()
                    if (it.isNotEmpty()) {
                        listAdapter.addAll(it)
                        topic_last_id = listAdapter.getItem(listAdapter.count - 1).id
                    }
                    // A page shorter than PAGE_SIZE is taken as the last one, and further
                    // load-more requests stop.
                    if (it.size < Const.PAGE_SIZE) listAdapter.stopMore()
                    listAdapter.notifyDataSetChanged()
                }, {
                    it.printStackTrace()
                    it.message?.let { msg -> myToast(msg) }
                    listAdapter.pauseMore()
                })

    }

    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<TopicListBean>(parent, R.layout.item_rv_topic_choose) {
        private val tv: TextView = itemView.findViewById(R.id.tv)

        override fun setData(data: TopicListBean?) {
            tv.text = "# ${data?.name}"
            itemView.setOnClickListener {
                // A null item is replaced by an empty TopicListBean, and the dialog closes after
                // the callback runs.
                onItemClick?.invoke(data ?: TopicListBean())
                dismiss()
            }
        }
    }
}
