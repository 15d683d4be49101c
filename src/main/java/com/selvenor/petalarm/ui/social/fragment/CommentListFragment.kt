/*
 * Shows PostBean comments from userCommentList, paged by the id of the last loaded item, with a
 * refresh resetting that id to 0. Each request captures requestGen, and callbacks from an older
 * generation are ignored, so a late page cannot overwrite a newer refresh.
 */
package com.selvenor.petalarm.ui.social.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.holder.MyCommentViewHolder
import module.base.BaseListFragment
import module.bean.PostBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.net.Const
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.widget.LinearItemDecoration
import java.util.LinkedHashMap

class CommentListFragment : BaseListFragment<PostBean>() {
    override fun onCreateVH(parent: ViewGroup, viewType: Int): MyCommentViewHolder {
        return MyCommentViewHolder(parent)
    }

    private var lastId: Int = 0
    private var requestGen = 0

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        setTitle("我的评论")
        rvList.addItemDecoration(LinearItemDecoration().lineWidth(dp2px(5f)).showStart(true))
        val emptyView = rvList.emptyView!!
        val tvEmpty = emptyView.findViewById<TextView>(R.id.tv_empty_tips)
        tvEmpty.text = "暂时没有评论哟~"
    }

    override fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            lastId = 0
            requestGen++
        }
        // Both values are captured so the callbacks see the state at request time.
        val gen = requestGen
        val requestId = lastId
        // The fragment must be created with a "url" argument, or this throws.
        val url = arguments!!.getString("url")!!
        getApi().userCommentList(url, requestId, LinkedHashMap<String, String>().apply {
            val uid: Int = arguments!!.getInt("key_user_id", 0)
            // A user id of 0 means none, so user_id is only sent for a real id.
            if (uid != 0) put("user_id", uid.toString())
            if (url.startsWith("other")) put("type", "2")
        }).compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { if (gen == requestGen) rvList.setRefreshing(false) }
            .subscribe({
                if (gen != requestGen) return@subscribe
                val listAdapter = this.mListAdapter
                // requestId 0 marks a first page, so the old rows are cleared first.
                if (requestId == 0) listAdapter.clear()
                if (!it.isNullOrEmpty()) {
                    listAdapter.addAll(it)
                    // The next request continues after this row's info.id. An empty page leaves
                    // the cursor unchanged.
                    lastId = listAdapter.getItem(listAdapter.count - 1).info.id
                }
                // A short page ends paging. For example, if PAGE_SIZE were 10, 7 items would stop
                // further loading.
                if (it.size < Const.PAGE_SIZE) listAdapter.stopMore()
                listAdapter.notifyDataSetChanged()
            }, {
                it.printStackTrace()
                if (gen != requestGen) return@subscribe
                it.message?.myToast()
                mListAdapter.pauseMore()
            })
    }
}
