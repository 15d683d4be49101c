/*
 * Shows the user's liked posts as a paged list, fetching each page from the like-list API with the
 * id of the last loaded post as cursor. A refresh resets the cursor to 0 and bumps a generation
 * counter. Each request captures both values, so responses from an older generation are dropped.
 */
package com.selvenor.petalarm.ui.social

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView

import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.holder.BasePostViewHolder
import com.selvenor.petalarm.ui.social.holder.PostViewHolder
import com.selvenor.petalarm.ui.social.holder.QAViewHolder

import module.base.BaseListActivity
import module.bean.PostBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.net.Const
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.widget.LinearItemDecoration

import org.jetbrains.anko.startActivityForResult

class MyLikeListActivity : BaseListActivity<PostBean>() {
    // id of the last loaded post, used as the paging cursor
    private var lastId = 0
    /**
     * Incremented on every refresh so in-flight requests started earlier can tell they are stale.
     */
    private var requestGen = 0

    /**
     * The item's info.type picks the holder: 1 gives a post card, any other value a Q&A card.
     */
    override fun getViewTypeCustom(position: Int): Int {
        return mListAdapter.getItem(position).info.type
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BasePostViewHolder {
        return if (viewType == 1) {
            object : PostViewHolder(parent, false) {
                override fun onItemClick(position: Int) {
                    startActivityForResult<PostDetailActivity>(30, "key_id" to mData!!.info.id)
                }
            }.apply { setActivity(this@MyLikeListActivity) }
        } else {
            object : QAViewHolder(parent) {
                override fun onItemClick(position: Int) {
                    startActivityForResult<PostDetailActivity>(30, "key_id" to mData!!.info.id)
                }
            }.apply { setActivity(this@MyLikeListActivity) }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("我的赞")
        rvList.apply {
            addItemDecoration(LinearItemDecoration()
                .lineWidth(dp2px(5f)).showStart(true))
            emptyView.findViewById<TextView>(R.id.tvEmsg).text = "暂时没有赞哟~"
        }
    }


    override fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            lastId = 0
            requestGen++
        }
        // Captured before the async call; the callbacks compare gen with the live counter and use
        // requestId, not lastId, to detect a first page.
        val gen = requestGen
        val requestId = lastId
        getApi().likeList(requestId)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { if (gen == requestGen) rvList.isRefreshing = false }
            .subscribe({ list: List<PostBean>? ->
                if (gen != requestGen) return@subscribe
                var adapter = mListAdapter
                // Clearing here keeps old items on screen until the new first page arrives.
                if (requestId == 0) {
                    adapter.clear()
                }
                if (null != list && !list.isEmpty()) {
                    adapter.addAll(list)
                    // The cursor becomes the final item's id, e.g. after posts 90, 85, 80 the next
                    // call passes 80.
                    lastId = adapter.getItem(adapter.count - 1).info.id
                }
                // A page shorter than Const.PAGE_SIZE is treated as the last, so load-more stops.
                if (list!!.size < Const.PAGE_SIZE) {
                    adapter.stopMore()
                }
                adapter.notifyDataSetChanged()
            }, { e ->
                e.printStackTrace()
                if (gen != requestGen) return@subscribe
                e.message?.let { myToast(it) }
                // lastId is unchanged here, so the next load-more asks for the same page.
                mListAdapter.pauseMore()
            })
    }
}
