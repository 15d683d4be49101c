/*
 * Shows the signed-in user's liked posts as a paged list, using a post-style row or a Q&A-style
 * row depending on each item's type. getData requests one page at a time from likeList, using the
 * id of the last loaded item as the cursor, and adds the results to the adapter supplied by
 * BaseListFragment. A generation counter, shared between refreshes and responses, makes sure that
 * a response to an outdated request cannot change the list or the refresh spinner.
 */
package com.selvenor.petalarm.ui.social.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.PostDetailActivity
import com.selvenor.petalarm.ui.social.holder.BasePostViewHolder
import com.selvenor.petalarm.ui.social.holder.PostViewHolder
import com.selvenor.petalarm.ui.social.holder.QAViewHolder
import module.base.BaseListFragment
import module.bean.PostBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.net.Const
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.widget.LinearItemDecoration
import org.jetbrains.anko.internals.AnkoInternals

class MyLikeListFragment: BaseListFragment<PostBean>() {
    /**
     * Paging cursor. A value of 0 asks for the first page; after each non-empty page it holds the
     * info.id of the last item in the adapter.
     */
    private var lastId: Int = 0
    /**
     * Incremented on every refresh. Each request keeps the value it started with, so a slow
     * earlier request can be recognised when it finishes and ignored.
     */
    private var requestGen = 0

    override fun getViewTypeCustom(position: Int): Int {
        // The row type comes from the item's info.type, and onCreateVH uses that value to pick the
        // holder.
        return mListAdapter.getItem(position).info.type
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BasePostViewHolder {
        // A type of 1 gets a PostViewHolder, and every other value gets a QAViewHolder. Both kinds
        // open the same detail screen with request code 30.
        if(viewType == 1) {
            return object: PostViewHolder(parent) {
                override fun onItemClick(position: Int) {
                    startActivityForResult(AnkoInternals.createIntent(requireActivity(), PostDetailActivity::class.java, arrayOf("key_id" to mData!!.info.id)), 30)
                }
            }
        } else {
            return object: QAViewHolder(parent) {
                override fun onItemClick(position: Int) {
                    startActivityForResult(AnkoInternals.createIntent(requireActivity(), PostDetailActivity::class.java, arrayOf("key_id" to mData!!.info.id)), 30)
                }
            }
        }
    }

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        // Adds a 5dp divider between rows, including one before the first row.
        rvList.addItemDecoration(LinearItemDecoration().lineWidth(5f.dp2px()).showStart(true))
        val emptyView = rvList.getEmptyView()
        emptyView.findViewById<TextView>(R.id.text).text = "暂时没有赞哟~"
    }

    override fun getData(isRefresh: Boolean) {
        if(isRefresh) {
            // A refresh starts again from the first page and moves to a new generation, so any
            // page still in flight becomes outdated.
            lastId = 0
            requestGen++
        }
        // Both values are captured now, because the response callback must compare against the
        // request it belongs to, not against whatever the fields hold later.
        val gen = requestGen
        val requestId = lastId
        getApi().likeList(requestId)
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
                    // A page shorter than Const.PAGE_SIZE counts as the last one, so loading more
                    // is stopped.
                    if(it.size < Const.PAGE_SIZE) {
                        mListAdapter.stopMore()
                    }
                    mListAdapter.notifyDataSetChanged()
                }, {
                    // The stack trace is printed before the generation check, so failures from
                    // outdated requests are logged too. Only the current request shows a toast and
                    // pauses loading more.
                    it.printStackTrace()
                    if (gen != requestGen) return@subscribe
                    it.message?.myToast()
                    mListAdapter.pauseMore()
                })
    }
}
