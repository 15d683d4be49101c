/*
 * Shows a paged list of posts whose endpoint and filters come from the fragment arguments: a url
 * path, and optionally a user id, a search keyword and a topic id. getData sends the id of the
 * last loaded item as a cursor, with a refresh resetting it to 0, and a generation counter drops
 * responses that belong to outdated requests. EventBus messages keep the loaded rows in step with
 * other screens: follow changes update author state, block messages remove posts, and a user-info
 * change reloads everything. Row holders store their position in itemPosition before opening the
 * detail or edit screen, and onActivityResult then uses that position to update or remove the row.
 */
package com.selvenor.petalarm.ui.social.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.umeng.analytics.MobclickAgent
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.PostDetailActivity
import com.selvenor.petalarm.ui.social.PostQaEditActivity
import com.selvenor.petalarm.ui.social.holder.PostViewHolder
import module.base.BaseListFragment
import module.bean.FollowChangeBean
import module.bean.PostBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.net.Const
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.widget.LinearItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 文章列表
 */
class PostListFragment: BaseListFragment<PostBean>() {
    /**
     * When set from the "isMine" argument, it is passed to every PostViewHolder.
     */
    private var isMine = false
    /**
     * Search mode: no request is sent until keyword is non-empty, and the empty-view text and
     * toast change to match.
     */
    private var isSearch = false
    private var topicid = 0
    private var isShowTopic = false
    /**
     * Paging cursor. A value of 0 means the first page; otherwise it holds info.id of the last
     * adapter item.
     */
    private var lastId: Int = 0
    /**
     * Each refresh increments this. Responses that carry an older value are ignored.
     */
    private var requestGen = 0
    var keyword: String = ""
        set(value) {
            // Setting the same keyword again does nothing. A changed keyword is handed to
            // rvList.setRefreshing(true, true).
            if(value == field) {
                return
            }
            field = value
            rvList.setRefreshing(true, true)
        }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsgReceived(list: ArrayList<FollowChangeBean>) {
        // Each follow change is applied to every loaded post by that author. For example,
        // following with favorite_num 3 sets it to 4.
        list.forEach { bean ->
            val size = mListAdapter.count
            for (index in 0 until size) {
                val item = mListAdapter.getItem(index)
                if(bean.id == item.user_info.id) {
                    item.user_info.is_follow = bean.isFollow
                    // A decrement is only applied while the count is above zero, so it never
                    // takes the count below zero.
                    if(bean.isFollow || item.info.favorite_num > 0) {
                        item.info.favorite_num += if(bean.isFollow) 1 else -1
                    }
                }
            }
        }
        mListAdapter.notifyDataSetChanged()
    }

    override fun onMsgReceived(msg: String) {
        super.onMsgReceived(msg)
        if (msg.startsWith("event_bus_shield_interest")) {
            // The 25-character prefix "event_bus_shield_interest" is stripped so that only the id
            // is left, so "event_bus_shield_interest42" gives 42. toInt throws if what remains is
            // not a number.
            val s = msg.substring(25)
            val shieldId = s.toInt()
            val allData = mListAdapter.allData
            // walk backwards so removals don't shift the indices still to visit
            for (i in allData.size - 1 downTo 0) {
                val bean = allData[i]
                if (bean is PostBean) {
                    // This branch removes posts whose own info.id matches the id.
                    if (shieldId.equals(bean.info.id)) {
                        mListAdapter.remove(i)
                    }
                }
            }
            mListAdapter.notifyDataSetChanged()
        } else if (msg.startsWith("event_bus_shield_people")) {
            // The 23-character prefix "event_bus_shield_people" is stripped in the same way.
            val s = msg.substring(23)
            val shieldId = s.toInt()
            val allData = mListAdapter.allData
            // walk backwards so removals don't shift the indices still to visit
            for (i in allData.size - 1 downTo 0) {
                val bean = allData[i]
                if (bean is PostBean) {
                    // This branch matches on the author's id instead, so every loaded post by that
                    // user is removed.
                    if (shieldId.equals(bean.user_info.id)) {
                        mListAdapter.remove(i)
                    }
                }
            }
            mListAdapter.notifyDataSetChanged()
        } else if (msg.startsWith("event_bus_user_info_change")) {
            // A user-info change reloads the list from the first page.
            getData(true)
        }
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): PostViewHolder {
        val vh = object: PostViewHolder(parent, isMine) {
            override fun onItemClick(position: Int) {
                // The row is recorded here so that the result for request code 30 updates or
                // removes the right item.
                itemPosition = dataPosition
                startActivityForResult(AnkoInternals.createIntent(requireActivity(), PostDetailActivity::class.java, arrayOf("key_id" to mData!!.info.id)), 30)
            }

            override fun edit() {
                itemPosition = dataPosition
                // The whole bean is sent to the editor as JSON with isPost true. A result for
                // request code 40 reloads the list.
                startActivityForResult(AnkoInternals.createIntent(requireActivity(), PostQaEditActivity::class.java, arrayOf("bean" to JSON.toJSONString(mData!!), "isPost" to true)), 40)
            }

            override fun editPrivate() {
                // The row is removed locally; no reload takes place.
                mListAdapter.remove(dataPosition)
                mListAdapter.notifyItemRemoved(dataPosition)
            }

            override fun deletePosition(position: Int) {
                mListAdapter.remove(dataPosition)
                mListAdapter.notifyItemRemoved(dataPosition)
            }
        }
        // A url that starts with "other" turns hasFollow off. The "url" argument has to be
        // present, because it is unwrapped with !!.
        vh.hasFollow = !arguments!!.getString("url")!!.startsWith("other")
        // The activity is passed only while the fragment is attached.
        activity?.also {
            vh.setActivity(it)
        }
        return vh
    }

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        // A missing argument leaves the field at its current value.
        arguments?.let {
            isMine = it.getBoolean("isMine", isMine)
        }
        arguments?.let {
            isSearch = it.getBoolean("search", isSearch)
        }
        arguments?.let {
            // The topic id and the show-topic flag are both read from the same arguments bundle.
            topicid = it.getInt(TOPICID, 0)
            isShowTopic = it.getBoolean("show_topic", isShowTopic)
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initDataLazy(view: View?, savedInstanceState: Bundle?) {
        super.initDataLazy(view, savedInstanceState)
        // Rows cannot take focus away from the list.
        rvList.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        rvList.setBackgroundColor(getColorById(R.color.page_default))
        rvList.addItemDecoration(LinearItemDecoration().lineWidth(1f.dp2px()).showStart(true))
        // In search mode the empty view uses larger 16sp text and prompts for a keyword.
        if(isSearch) {
            val emptyView = rvList.getEmptyView()
            emptyView.findViewById<TextView>(R.id.text).textSize = 16f
            setEmptyView("输入关键词查找动态")
        } else {
            setEmptyView("暂时没有动态哟~")
        }
    }

    override fun getData(isRefresh: Boolean) {
        if(isRefresh) {
            lastId = 0
            // Move back to the top so the reloaded first page is the part in view.
            requestGen++
            rvList.scrollToPosition(0)
        } else {
            if(!isSearch) {
                // A load-more outside search mode logs an analytics event. Any exception from it
                // is swallowed, so analytics cannot stop the page from loading.
                try {
                    MobclickAgent.onEventObject(mContext, "social_album_more", mapOf("click" to 1))
                } catch (e: Exception) {
                }
            }
        }
        if(isSearch) {
            // An empty keyword in search mode sends no request: the list is cleared and the
            // spinner is stopped right away.
            if(TextUtils.isEmpty(keyword)) {
                setEmptyView("输入关键词查找动态")
                mListAdapter.clear()
                mListAdapter.notifyDataSetChanged()
                rvList.setRefreshing(false)
                return
            } else {
                setEmptyView("没有找到相关动态哦~")
            }
        }
        // Each filter is added only when it is set. A user id of 0, an empty keyword or a topic id
        // of 0 is left out.
        val map = mutableMapOf<String, String>()
        val user_id = arguments!!.getInt("key_user_id", 0)
        if(user_id != 0) {
            map["user_id"] = user_id.toString()
        }
        if(!TextUtils.isEmpty(keyword)) {
            map["keywords"] = keyword
        }
        if (topicid!=0){
            map["topicId"] = topicid.toString()
        }
        val gen = requestGen
        val requestId = lastId
        // The url argument picks the endpoint, requestId is the cursor, and map carries the
        // optional filters.
        getApi().postList(arguments!!.getString("url")!!, requestId, map)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally { if (gen == requestGen) rvList.setRefreshing(false) }
                .subscribe({
                    if (gen != requestGen) return@subscribe
                    // A response to a first-page request replaces the list, and any later page is
                    // added to it.
                    if(requestId == 0) {
                        mListAdapter.clear()
                    }
                    if(null != it && it.isNotEmpty()) {
                        mListAdapter.addAll(it)
                        lastId = mListAdapter.getItem(mListAdapter.count - 1).info.id
                    }
                    // A page shorter than Const.PAGE_SIZE ends further loading.
                    if(it.size < Const.PAGE_SIZE) {
                        mListAdapter.stopMore()
                    }
                    // When the search leaves the adapter empty, the empty view is also backed up
                    // with a toast.
                    if(isSearch && mListAdapter.count == 0) {
                        "未搜索到结果".myToast()
                    }
                    mListAdapter.notifyDataSetChanged()
                }, {
                    // Failures from outdated requests are only logged. The current request shows a
                    // toast and pauses loading more, rather than stopping it.
                    it.printStackTrace()
                    if (gen != requestGen) return@subscribe
                    it.message?.myToast()
                    mListAdapter.pauseMore()
                })
    }

    /**
     * The same empty view is reused, and only its text changes.
     */
    private fun setEmptyView(msg: String) {
        val emptyView = rvList.getEmptyView()
        emptyView.findViewById<TextView>(R.id.text).text = msg
    }

    /**
     * Stays -1 until a row holder sets it just before opening a screen for a result.
     */
    var itemPosition = -1
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK) {
            when(requestCode) {
                // Detail result: the "delete" extra removes the row. Otherwise "count" is added to
                // comment_num, so 5 comments plus a count of 2 gives 7.
                30 -> {
                    data?.also {
                        if(it.getBooleanExtra("delete", false)) {
                            mListAdapter.remove(itemPosition)
                            mListAdapter.notifyItemRemoved(itemPosition)
                        } else {
                            val bean = mListAdapter.getItem(itemPosition)
                            bean.info.comment_num = bean.info.comment_num.plus(it.getIntExtra("count", 0))
                            mListAdapter.notifyItemChanged(itemPosition)
                        }
                    }
                }
                40 -> {
                    // After an edit, the whole list is reloaded rather than only the row being
                    // patched.
                    rvList.setRefreshing(true, true)
                }
            }
        }
    }
    /**
     * Argument keys used by initData.
     */
    companion object {
        const val TOPICID = "show_topic"
        const val SHOWTOPIC = "show_topic"
    }
}
