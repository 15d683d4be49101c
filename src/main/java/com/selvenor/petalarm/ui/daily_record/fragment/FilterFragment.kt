/*
 * Shows a four-column grid of types fetched for one pet and passes the tapped type to `callback`.
 * `getData` sends the pet id that `initData` read from the arguments. A successful response
 * replaces the whole list and stops paging. A failure prints the error, toasts its message and
 * pauses paging.
 */
package com.selvenor.petalarm.ui.daily_record.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import module.base.BaseListFragment
import module.bean.TypeBean
import module.common.viewholder.TypeViewHolder
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.net.exception.ErrorTransformer
import module.net.getApi

class FilterFragment : BaseListFragment<TypeBean>() {
    private var pet_id = 0

    var callback: ((TypeBean) -> Unit)? = null

    override fun onCreateVH(parent: ViewGroup, viewType: Int): TypeViewHolder {
        return TypeViewHolder(parent)
    }

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)

        // Falls back to 0 when there are no arguments or no key_id entry.
        pet_id = arguments?.getInt("key_id", pet_id) ?: pet_id

        mListAdapter.setOnItemClickListener {
            // The listener gets a position, and the item at that position goes to `callback`.
            // Nothing happens while `callback` is unset.
            callback?.invoke(mListAdapter.getItem(it))
        }

        (rvList.layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            10f.dp2px()
        rvList.setBackgroundColor(0xffffffff.toInt())
        rvList.layoutManager = GridLayoutManager(mContext, 4)
    }

    override fun getData(isRefresh: Boolean) {
        getApi().myUsedTypeList(pet_id,4)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { rvList.setRefreshing(false) }
            .subscribe({
                // The list is cleared before it is filled, so repeated refreshes never duplicate
                // items.
                mListAdapter.clear()
                mListAdapter.addAll(it)
                mListAdapter.stopMore()
                mListAdapter.notifyDataSetChanged()
            }, {
                it.printStackTrace()
                it.message?.let { it1 -> myToast(it1) }
                mListAdapter.pauseMore()
            })
    }

    override fun hasNoMore()=false

    override fun initLazy()=false
}
