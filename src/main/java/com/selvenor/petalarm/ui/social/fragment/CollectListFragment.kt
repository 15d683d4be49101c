/*
 * Shows StudyListBean.ResultsBean items from favoriteClassesList. initData sets the title, 5dp row
 * spacing and the empty-state text. getData fetches on the IO scheduler and fills the adapter on
 * success. The request takes no page or id, so each response is treated as the full list.
 */
package com.selvenor.petalarm.ui.social.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.holder.StudyInfoViewHolder
import module.base.BaseListFragment
import module.bean.StudyListBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.widget.LinearItemDecoration

class CollectListFragment : BaseListFragment<StudyListBean.ResultsBean>() {

    override fun onCreateVH(parent: ViewGroup, viewType: Int): StudyInfoViewHolder {
        return StudyInfoViewHolder(parent)
    }

    private var lastId: Int = 0

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        setTitle("我的收藏")
        rvList.addItemDecoration(LinearItemDecoration().lineWidth(dp2px(5f)).showStart(true))
        // The !! requires the list to have an empty view attached; without one this throws.
        val emptyView = rvList.emptyView!!
        val tvEmpty = emptyView.findViewById<TextView>(R.id.tv_empty_tips)
        tvEmpty.text = "暂时没有收藏哟~"
    }

    override fun getData(isRefresh: Boolean) {
        getApi().favoriteClassesList()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { rvList.setRefreshing(false) }
            .subscribe({
                val listAdapter = this.mListAdapter
                // A first-page load clears the old rows, so a refresh replaces them rather than
                // appending.
                if (page == 1) listAdapter.clear()
                if (it != null && !it.results.isNullOrEmpty()) {
                    listAdapter.addAll(it.results!!)
                }
                // Stopped on every success because the request returns everything, leaving nothing
                // further to load.
                listAdapter.stopMore()
                listAdapter.notifyDataSetChanged()
            }, {
                it.printStackTrace()
                it.message?.myToast()
                mListAdapter.pauseMore()
            })
    }
}
