/*
 * Shows timeline entries as a vertical list labeled by year and month, and reports the tapped
 * row's position through callback. The adapter is built in initData, so setData works only after
 * that has run. Each setData call replaces the whole list.
 */
package com.selvenor.petalarm.ui.gallery

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaeger.library.StatusBarUtil
import com.selvenor.petalarm.R
import module.base.BaseFragment
import module.bean.GalleryTimelineListBean
import module.widget.MyRVAdapter

class TimelineFragment : BaseFragment() {
    private lateinit var mListAdapter: MyRVAdapter<GalleryTimelineListBean.TimelineBean>
    /**
     * Receives the adapter position of a tapped row, or nothing happens when null. The position
     * can be RecyclerView.NO_POSITION if a row is tapped while it is being removed.
     */
    var callback: ((Int) -> Unit)? = null

    override fun initStatusBar() {
        // Needs the fragment view to exist already for the vToken lookup, and the cast assumes
        // mContext is an Activity.
        StatusBarUtil.setTransparentForImageViewInFragment(mContext as Activity, requireView().findViewById(R.id.vToken))
        super.initStatusBar()
    }

    override fun initData(view: View, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        // ListViewHolder is an inner class so its click listener can read this fragment's
        // callback.
        mListAdapter = object : MyRVAdapter<GalleryTimelineListBean.TimelineBean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder = ListViewHolder(parent)
        }
        requireView().findViewById<RecyclerView>(R.id.rvList).run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = mListAdapter
        }
    }

    fun setData(list: List<GalleryTimelineListBean.TimelineBean>) {
        // Clearing first makes this a full replacement, and notifyDataSetChanged redraws every row
        // because no finer change is reported.
        mListAdapter.clear()
        mListAdapter.addAll(list)
        mListAdapter.notifyDataSetChanged()
    }

    override fun getContentViewId(): Int = R.layout.fragment_gallery_timeline

    inner class ListViewHolder(parent: ViewGroup)
        : MyRVAdapter.MyBaseViewHolder<GalleryTimelineListBean.TimelineBean>(parent, R.layout.item_rv_gallery_timeline) {
        private val tvTime = findViewById<TextView>(R.id.tvTime)
        override fun setData(position: Int, data: GalleryTimelineListBean.TimelineBean) {
            // Joins year and month with the 年 and 月 suffixes, printing each value as stored with
            // no padding.
            tvTime.text = "${data.year}年${data.month}月"
        }

        init {
            // The listener is attached once per holder, but callback is read at click time, so a
            // callback assigned after the rows exist still takes effect.
            itemView.setOnClickListener { callback?.invoke(adapterPosition) }
        }

    }
}
