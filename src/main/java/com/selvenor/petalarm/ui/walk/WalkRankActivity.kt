/*
 * Shows a walking-distance leaderboard as a list with two row kinds. getData fetches the whole
 * ranking in one call and rebuilds the adapter: the first entry is added with view type 2 and the
 * others with view type 1, and onCreateVH maps those types to HeaderViewHolder and ListViewHolder.
 * When the list is empty, a clickable word in the empty view asks for location permission and then
 * opens WalkingActivity with request code 30. A RESULT_OK reply for that code turns the list's
 * refresh state back on.
 */
package com.selvenor.petalarm.ui.walk

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.tbruyelle.rxpermissions2.RxPermissions
import com.selvenor.petalarm.R
import module.base.BaseListActivity
import module.bean.RankBean
import module.common.viewholder.ItemType
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DataUtil
import module.util.SpannableStringUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.dialog.DialogUtil
import org.jetbrains.anko.startActivityForResult

class WalkRankActivity : BaseListActivity<ItemType>() {

    private var type = 0

    private val tabTexts = listOf("每日排行", "每周排行")

    /**
     * Binds the top-ranked entry, which getData always adds at position 0; it shows no rank
     * number.
     */
    inner class HeaderViewHolder(parent: ViewGroup) : BaseViewHolder<ItemType>(parent, R.layout.item_rv_walk_rank_header) {

        private val ivAvatar = itemView.findViewById<ImageView>(R.id.ivAvatar)

        private val tvName = itemView.findViewById<TextView>(R.id.tvName)

        private val tvDistance = itemView.findViewById<TextView>(R.id.tvDistance)

        private val tabs = itemView.findViewById<TextView>(R.id.tabs)

        override fun setData(data: ItemType) {
            data.data.apply {
                val data = this as RankBean
                ImageManager.loadCircleImage(data.user_info.avatar, ivAvatar)
                tvName.text = data.user_info.nickname
                // The raw distance is divided by 1000 and scaled to two decimals, so 2345 becomes
                // 2.345 before scaling and is shown with a "km" suffix.
                tvDistance.text = "${DataUtil.scaleDoubleString(data.total_distance / 1000.0, 2)}km"
            }
        }
    }

    /**
     * Binds every entry after the first, with its rank number.
     */
    inner class ListViewHolder(parent: ViewGroup) : BaseViewHolder<ItemType>(parent, R.layout.item_rv_walk_rank) {

        private val tvRank = itemView.findViewById<TextView>(R.id.tvRank)

        private val ivAvatar = itemView.findViewById<ImageView>(R.id.ivAvatar)

        private val tvName = itemView.findViewById<TextView>(R.id.tvName)

        private val tvDistance = itemView.findViewById<TextView>(R.id.tvDistance)

        override fun setData(data: ItemType) {
            data.data.apply {
                val data = this as RankBean
                // The header entry holds data position 0, so the entry at position 1 shows "2" and
                // the displayed number matches its place in rank_list.
                tvRank.text = "${dataPosition + 1}"
                ImageManager.loadCircleImage(data.user_info.avatar, ivAvatar)
                tvName.text = data.user_info.nickname
                tvDistance.text = "${DataUtil.scaleDoubleString(data.total_distance / 1000.0, 2)}km"
            }
        }
    }

    override fun onCreateVH(parent: ViewGroup, viewType: Int): BaseViewHolder<ItemType> {
        return when (viewType) {
            // Type 2 is the value getData gives only to the first entry; type 1 and any other
            // value fall through to ListViewHolder.
            2 -> HeaderViewHolder(parent)
            else -> ListViewHolder(parent)
        }
    }

    override fun hasNoMore(): Boolean  = false

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("排行榜")
        rvList.setBackgroundColor(Color.WHITE)

        val lineColor = getColorById(R.color.page_default)
        // Wider gap below the header item
        rvList.addItemDecoration(object : LinearItemDecoration(lineColor) {
            override fun getLineWidthH(position: Int, isStart: Boolean): Int {
                // Other positions keep the default line width from LinearItemDecoration.
                if (position == 0) {
                    return dp2px(5f)
                }
                return super.getLineWidthH(position, isStart)
            }
        })

        rvList.emptyView.apply {
            val textview = findViewById<TextView>(R.id.message)
            val str = SpannableString("快来试试遛宠吧，冠军就是你的啦~")
            SpannableStringUtil.clickable(str, "遛宠", object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // RxPermissions emits a single boolean that is true only when both location
                    // permissions are granted.
                    RxPermissions(this@WalkRankActivity).request(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ).subscribe {
                        if (it) {
                            // Code 30 is the value onActivityResult checks before refreshing the
                            // ranking.
                            startActivityForResult<WalkingActivity>(30)
                        } else {
                            // On denial the dialog only explains how to grant the permission and
                            // is dismissed by its single button; nothing is retried.
                            DialogUtil.showMsgDialog(
                                mContext,
                                "该功能要定位权限才能使用，如您已选择不再提示，则需要自行到系统对应的权限页面开启权限",
                                null,
                                "我知道了",
                                DialogInterface.OnClickListener { dialog, _ ->
                                    dialog.dismiss()
                                })
                        }
                    }
                }
            })
            // Colors the same word that was made clickable above, so the tappable part stands out.
            SpannableStringUtil.foregroundColor(str, "遛宠", getColorById(R.color.colorPrimary))
            textview.text = str
            SpannableStringUtil.clickableFinish(textview)
        }
    }

    /**
     * isRefresh is not read; each call clears and rebuilds the list from a single response.
     */
    override fun getData(isRefresh: Boolean) {
        getApi()
            .walkRankList()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
                // Runs after both success and error, so the refresh spinner never stays on.
                rvList.setRefreshing(false)
            }
            .subscribe({
                // Clearing before adding means a refresh replaces the old ranking instead of
                // appending to it.
                mListAdapter.clear()
                // A null response or an empty rank_list leaves the adapter empty.
                if (it?.rank_list?.isNotEmpty() == true) {
                    mListAdapter.add(ItemType(2, it.rank_list[0]))
                    for (index in 1 until it.rank_list.size) {
                        mListAdapter.add(ItemType(1, it.rank_list[index]))
                    }
                }
                // The full ranking arrives in one call, so load-more is stopped after every
                // successful load.
                mListAdapter.stopMore()
                mListAdapter.notifyDataSetChanged()
            }, {
                it.printStackTrace()
                it.message?.apply {
                    myToast(this)
                }
                // On failure the error message, if any, is toasted and load-more is paused rather
                // than stopped.
                mListAdapter.pauseMore()
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply triggers a refresh; a cancelled walk leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                30 -> {
                    rvList.setRefreshing(true, true)
                }
            }
        }
    }
}
