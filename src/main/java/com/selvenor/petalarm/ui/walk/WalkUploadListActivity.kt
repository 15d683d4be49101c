/*
 * Shows walk records stored in the local database and lets each one be uploaded or discarded.
 * getData loads the whole stored list into the adapter in one pass, so paging is switched off.
 * Each row shows the start date, the distance in kilometres and the duration, and tapping the row
 * opens WalkDetailActivity with the record serialized to JSON under the key "bean". The upload
 * button sends long-enough records to the server and deletes them locally on success. Shorter
 * records can only be kept or deleted.
 */
package com.selvenor.petalarm.ui.walk

import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.alibaba.fastjson.JSON
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R

import module.base.BaseListActivity
import module.dao.DbHelper
import module.dao.WalkDaoBean
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.ext.sp2px
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.DataUtil
import module.util.SpannableStringUtil
import module.util.TimeUtil
import module.widget.LinearItemDecoration
import module.widget.dialog.DialogUtil

import org.jetbrains.anko.startActivity

class WalkUploadListActivity : BaseListActivity<WalkDaoBean>() {

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        title = "运动记录"
        rvList.addItemDecoration(LinearItemDecoration().lineWidth(dp2px(5f)).showStart(true))
    }

    /**
     * isRefresh is ignored: every call clears the adapter and reloads the full table, so refresh
     * and first load behave the same.
     */
    override fun getData(isRefresh: Boolean) {
        val list = DbHelper.queryWalkList()
        mListAdapter.clear()
        mListAdapter.addAll(list)
        // All rows arrive at once, so the load-more footer is stopped straight away.
        mListAdapter.stopMore()
        mListAdapter.notifyDataSetChanged()
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder = ListViewHolder(parent)

    override fun hasNoMore() = false

    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<WalkDaoBean>(parent, R.layout.item_rv_walk_upload_list) {
        @BindView(R.id.tvTime)
        lateinit var tvTime: TextView
        @BindView(R.id.tvDistance)
        lateinit var tvDistance: TextView
        @BindView(R.id.tvDuration)
        lateinit var tvDuration: TextView

        init {
            ButterKnife.bind(this, itemView)
            // The item is looked up by dataPosition when the click happens, so a recycled holder
            // opens the record it currently shows rather than an earlier one.
            itemView.setOnClickListener { _ ->
                startActivity<WalkDetailActivity>("bean" to JSON.toJSONString(mListAdapter.getItem(dataPosition)))
            }
        }


        override fun setData(data: WalkDaoBean) {
            // start_at is stored in seconds and TimeUtil expects milliseconds, so it is multiplied
            // by 1000.
            tvTime.text = TimeUtil.long2String("yyyy/MM/dd", data.start_at * 1000L)
            // distance is in metres; for example, 1500 becomes 1.5 km before it is scaled to two
            // decimal places.
            tvDistance.text = DataUtil.scaleDoubleString(data.distance / 1000.0, 2).toString()
            tvDuration.text = TimeUtil.formatHHmmss(data.seconds)
        }

        private fun textStyle(ss: SpannableString, part: String) {
            if (ss.contains(part)) {
                SpannableStringUtil.foregroundColor(ss, part, getColorById(R.color.color_666666))
                SpannableStringUtil.textSize(ss, part, sp2px(11f))
            }
        }

        @OnClick(R.id.btnUpload)
        fun onClick(view: View) {
            val bean = mListAdapter.getItem(dataPosition) as WalkDaoBean
            when (view.id) {
                R.id.btnUpload -> {
                    // Only records of at least 60 seconds and 100 meters can be uploaded
                    if (bean.seconds >= 60 && bean.distance >= 100) {
                        getApi()
                                .walkAdd(bean.distance,
                                        bean.seconds,
                                        bean.start_at.toInt(),
                                        bean.trails)
                                .compose(ioScheduler())
                                .compose(ErrorTransformer())
                                .compose(rxDialog(mContext))
                                .subscribe({
                                    // start_at is the key for the local row, so the uploaded
                                    // record is removed and the list is asked to refresh, which
                                    // runs getData again.
                                    DbHelper.deleteWalkBean(bean.start_at)
                                    rvList.setRefreshing(true, true)
                                }, {
                                    it.printStackTrace()
                                    it.message?.myToast()
                                })
                    } else {
                        DialogUtil.showMsgDialog(mContext, "本次遛宠时间或距离过短，无法保存记录，要删除吗？", "保留", "删除") { dialog, which ->
                            dialog.dismiss()
                            // which == 1 is the second button, "删除" (delete); the first button
                            // keeps the record.
                            if (which == 1) {
                                DbHelper.deleteWalkBean(bean.start_at)
                                rvList.setRefreshing(true, true)
                            }

                        }
                    }
                }
            }
        }


    }

}
