/*
 * Shows a paged list of Q&A posts, either for a user or filtered by a search keyword, fetched by
 * cursor from the URL passed in the fragment arguments. getData builds the request, tags it with
 * the current refresh generation and merges the response into the adapter, ignoring replies from
 * superseded refreshes. Tapping an item opens the post detail for result, and onActivityResult
 * applies the returned deletion or comment count to the remembered row. Event-bus messages remove
 * posts or authors' posts the user has shielded.
 */
package com.selvenor.petalarm.ui.social.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.PostDetailActivity
import com.selvenor.petalarm.ui.social.holder.QAViewHolder

import kotlin.properties.Delegates
import kotlin.text.startsWith

import module.base.BaseListFragment
import module.bean.PostBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.net.Const
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.widget.LinearItemDecoration

import org.jetbrains.anko.internals.AnkoInternals

/**
 * 问答列表
 */
class QAListFragment : BaseListFragment<PostBean>() {

    // Changing the keyword triggers a refresh of the list
    var keyword by Delegates.observable("") {
        // Assigning the same value again is ignored, so no redundant refresh starts.
        _, old, new->
        if (new == old) {
            return@observable
        }

        rvList.setRefreshing(true, true)
    }

    /**
     * Cursor for paging: the id of the last loaded post, sent with the next request; 0 asks for
     * the first page.
     */
    private var lastId = 0
    /**
     * Bumped on every refresh; callbacks compare it with the value captured at request time and
     * drop results from older requests.
     */
    private var requestGen = 0
    private var isSearch = false

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        setTitle("我的问答")
        // Search mode comes from the "search" argument and stays false when it is absent.
        isSearch = arguments?.getBoolean("search", isSearch) ?: isSearch

        rvList.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        rvList.setBackgroundColor(getColorById(R.color.page_default))
        rvList.addItemDecoration(LinearItemDecoration().lineWidth(1F.dp2px()))
        if (isSearch) {
            val emptyView = rvList.emptyView
            val tvMsg = emptyView.findViewById<TextView>(R.id.error_txt_cause)
            tvMsg.textSize = 16F
            setEmptyView("输入关键词查找问答")
        } else {
            setEmptyView("暂时没有问答哟~")
        }
    }

    override fun initLazy(): Boolean = false

    override fun onCreateVH(parent: ViewGroup, viewType: Int): QAViewHolder {
        return object : QAViewHolder(parent) {
            override fun onItemClick(position: Int) {
                // Remembers the tapped row so the result for request code 30 can update or remove
                // it later.
                itemPosition = dataPosition
                startActivityForResult(
                    AnkoInternals.createIntent(
                        requireActivity(),
                        PostDetailActivity::class.java,
                        arrayOf("key_id" to mData!!.info.id)
                    ),
                    30
                )
            }
        }
    }

    override fun getData(isRefresh: Boolean) {
        // A refresh restarts paging from the first page and invalidates any request still in
        // flight.
        if (isRefresh) {
            lastId = 0
            requestGen++
            rvList.scrollToPosition(0)
        }

        if (isSearch) {
            // In search mode with no keyword, the list is emptied locally and no request is made.
            if (TextUtils.isEmpty(keyword)) {
                setEmptyView("输入关键词查找问答")
                mListAdapter.run { clear(); notifyDataSetChanged() }
                rvList.setRefreshing(false)
                return
            } else {
                setEmptyView("没有找到相关问答哦~")
            }
        }

        val params = mutableMapOf<String, String>()
        // A user id of 0 means no user filter is sent.
        val userId = arguments!!.getInt("key_user_id", 0)
        if (userId != 0) {
            params["user_id"] = userId.toString()
        }
        if (!TextUtils.isEmpty(keyword)) {
            params["keywords"] = keyword
        }
        // Both values are captured before the async call, because a refresh may change lastId and
        // requestGen before the response arrives.
        val gen = requestGen
        val requestId = lastId
        getApi()
            .qaList(arguments!!.getString("url")!!, requestId, params)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { if (gen == requestGen) rvList.setRefreshing(false) }
            .subscribe({
                if (gen != requestGen) return@subscribe
                mListAdapter.run {
                    // A request sent with cursor 0 is a first page, so it replaces the old rows
                    // instead of appending to them.
                    if (requestId == 0) {
                        clear()
                    }
                    if (!it.isNullOrEmpty()) {
                        addAll(it)
                        // Advances the cursor. For example, if the last added post has id 812, the
                        // next load-more sends 812.
                        lastId = getItem(count - 1).info.id
                    }
                    // A page shorter than PAGE_SIZE is taken as the end, so load-more stops.
                    if (it.size < Const.PAGE_SIZE) {
                        stopMore()
                    }

                    if (isSearch && count == 0) {
                        "未搜索到结果".myToast()
                    }
                    notifyDataSetChanged()
                }

            }, {
                it.printStackTrace()
                // Stale failures are only logged. Current ones show the message and pause
                // load-more so the user can retry.
                if (gen != requestGen) return@subscribe
                it.message?.myToast()
                mListAdapter.pauseMore()
            })
    }

    var itemPosition = -1

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A "delete" flag removes the row. Otherwise "count" is added to the comment number, so 4
        // comments plus a count of 2 gives 6.
        if (resultCode == Activity.RESULT_OK && requestCode == 30) {
            if (data != null) {
                if (data.getBooleanExtra("delete", false)) {
                    mListAdapter.remove(itemPosition)
                    mListAdapter.notifyItemRemoved(itemPosition)
                } else {
                    val post = mListAdapter.getItem(itemPosition)
                    post.info.comment_num = post.info.comment_num + data.getIntExtra("count", 0)
                    mListAdapter.notifyItemChanged(itemPosition)
                }
            }
        }
    }

    private fun setEmptyView(msg: String) {
        val emptyView = rvList.emptyView
        val tvMsg = emptyView.findViewById<TextView>(R.id.error_txt_cause)
        tvMsg.text = msg
    }

    override fun onMsgReceived(msg: String) {
        super.onMsgReceived(msg)
        if (msg.startsWith("event_bus_shield_interest")) {
            // Drops the 25-character "event_bus_shield_interest" prefix, so
            // "event_bus_shield_interest42" yields 42. A non-numeric suffix makes parseInt throw.
            val sub = msg.substring(25)
            val shieldId = Integer.parseInt(sub)
            // Iterate backwards so removals don't shift unchecked items
            for (i in (mListAdapter.allData.size - 1) downTo 0) {
                val post = mListAdapter.allData[i]
                if (post is PostBean) {
                    if (shieldId == post.info.id) {
                        mListAdapter.remove(i)
                    }
                }
            }
            mListAdapter.notifyDataSetChanged()
        } else if (msg.startsWith("event_bus_shield_people")) {
            // Drops the 23-character "event_bus_shield_people" prefix and removes every post whose
            // author id matches.
            val sub = msg.substring(23)
            val shieldId = Integer.parseInt(sub)
            for (i in (mListAdapter.allData.size - 1) downTo 0) {
                val post = mListAdapter.allData[i]
                if (post is PostBean) {
                    if (shieldId == post.user_info.id) {
                        mListAdapter.remove(i)
                    }
                }
            }
            mListAdapter.notifyDataSetChanged()
        }
    }

}
