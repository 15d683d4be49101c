/*
 * Binds one post row of the followed-users feed to FollowListFragment, so that removing, editing
 * and opening a post act on the fragment's adapter. Each screen launch first copies dataPosition
 * into the fragment's itemPosition, which onActivityResult reads for request code 30.
 */
package com.selvenor.petalarm.ui.social.fragment

import android.view.ViewGroup

import com.alibaba.fastjson.JSON
import com.selvenor.petalarm.ui.social.PostDetailActivity
import com.selvenor.petalarm.ui.social.PostQaEditActivity
import com.selvenor.petalarm.ui.social.holder.FollowViewHolder

import org.jetbrains.anko.internals.AnkoInternals

class FollowItemViewHolder(
        parent: ViewGroup,
        private val fragment: FollowListFragment,
        isMine: Boolean
) : FollowViewHolder(parent, isMine) {
    override fun editPrivate() {
        fragment.mListAdapter.remove(dataPosition)
        fragment.mListAdapter.notifyItemRemoved(dataPosition)
    }

    override fun edit() {
        fragment.itemPosition = dataPosition
        // Request code 40 makes the fragment reload the whole feed on RESULT_OK.
        fragment.startActivityForResult(AnkoInternals.createIntent(fragment.requireActivity(), PostQaEditActivity::class.java, arrayOf("bean" to JSON.toJSONString(mData!!), "isPost" to true)), 40)
    }

    override fun onItemClick(position: Int) {
        fragment.itemPosition = dataPosition
        fragment.startActivityForResult(AnkoInternals.createIntent(fragment.requireActivity(), PostDetailActivity::class.java, arrayOf("key_id" to mData!!.info.id)), 30)
    }

}
