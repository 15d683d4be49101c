/*
 * Binds one product review into a list row: reviewer avatar and name, star score, text, time, an
 * optional customer-service reply, and a nested strip of review photos. The nested list is
 * configured once in init with one adapter that the holder keeps. setData clears and refills that
 * adapter on every bind, so photos from a recycled row never carry over. Tapping a photo opens all
 * of the review's photos in a large-image viewer, starting at the tapped one.
 */
package com.selvenor.petalarm.ui.mall.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.decoration.SpaceDecoration
import com.selvenor.petalarm.R
import module.base.BaseActivity
import module.bean.RateBean
import module.ext.dp2px
import module.ext.viewLargeImage
import module.util.image.ImageManager
import module.widget.MyRVAdapter

class RateViewHolder(parent: ViewGroup) : BaseViewHolder<RateBean>(parent, R.layout.item_rv_mall_goods_rate) {
    companion object {
        /**
         * Each review photo is drawn as a square with this side length, and the same value is
         * passed to the image loader as the target size.
         */
        private val imageLength = dp2px(45F)
        private val imageRadius = dp2px(5F)
    }

    private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
    private val tvName: TextView = itemView.findViewById(R.id.tvName)
    private val rbRate: RatingBar = itemView.findViewById(R.id.rbRate)
    private val tvContent: TextView = itemView.findViewById(R.id.tvContent)
    private val rvList: RecyclerView = itemView.findViewById(R.id.rvList)
    private val tvTime: TextView = itemView.findViewById(R.id.tvTime)
    private val tvReply: TextView = itemView.findViewById(R.id.tvReply)

    /**
     * One adapter per holder, reused across binds; its items are the photo URLs of whichever
     * review is currently bound.
     */
    private val listAdapter: MyRVAdapter<String> = object : MyRVAdapter<String>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyRVAdapter.MyBaseViewHolder<String> {
            return ImageViewHolder(parent)
        }
    }

    init {
        ButterKnife.bind(this, itemView)
        val rvList = rvList
        // With nested scrolling off, the photo strip does not scroll on its own.
        rvList.setNestedScrollingEnabled(false)
        rvList.setHasFixedSize(true)
        rvList.addItemDecoration(SpaceDecoration(dp2px(10F)))
        rvList.addItemDecoration(com.beloo.widget.chipslayoutmanager.SpacingItemDecoration(0, dp2px(10F)))
        // ChipsLayoutManager places photos left to right and wraps them onto new rows when a row
        // is full.
        rvList.setLayoutManager(ChipsLayoutManager.newBuilder(rvList.getContext()).build())
        rvList.setAdapter(listAdapter)
    }

    override fun setData(data: RateBean) {
        // When user_info is null, the avatar and name are cleared.
        data.user_info?.apply {
            ImageManager.loadCircleImage(avatar, ivAvatar)
            tvName.text = nickname
        } ?: run {
            ivAvatar.setImageDrawable(null)
            tvName.text = null
        }
        // The score is converted to Float because RatingBar.rating takes a Float.
        rbRate.rating = data.score.toFloat()
        tvContent.text = data.comment
        listAdapter.apply {
            clear()
            addAll(data.images)
        }
        // With no photos the strip is set to GONE, so an empty review leaves no blank gap.
        rvList.visibility = if (listAdapter.size > 0) View.VISIBLE else View.GONE
        tvTime.text = data.created_at
        val reply = data.reply_content
        tvReply.apply {
            // TextUtils.isEmpty is true for both null and "", so a missing reply and a blank reply
            // both hide the row.
            if (TextUtils.isEmpty(reply)) visibility = View.GONE
            else {
                visibility = View.VISIBLE
                text = "【客服回复】:$reply"
            }
        }
    }

    /**
     * Declared inner so onItemClick can read the outer listAdapter's data.
     */
    inner class ImageViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_common_image) {
        private val ivImage = itemView as ImageView

        init {
            // Forces every photo cell to the same square size, whatever sizes the layout file
            // declares.
            ivImage.layoutParams.apply {
                width = imageLength
                height = imageLength
            }
        }

        override fun setData(position: Int, data: String) {
            ImageManager.load(data, ivImage, imageLength, imageLength, imageRadius)
        }

        /**
         * The whole URL list and the tapped position are passed, so the viewer can page through
         * all of the review's photos.
         */
        override fun onItemClick(position: Int) {
            (context as BaseActivity).viewLargeImage(listAdapter.allData, position)
        }
    }

}
