/*
 * Shows a list of rating rows, each with an avatar, name, time, text and a nested four-column grid
 * of rounded square images. initData works out the side length of each square from the screen
 * width, and every image holder uses that value for both its height and its load size. Image
 * holders read imageLength when they are created, so initData has to run before any rows are
 * bound. Tapping an image opens the large-image viewer with all of that row's image URLs, starting
 * at the tapped one.
 */
package com.selvenor.petalarm.ui.paint.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R

import module.base.BaseListFragment
import module.ext.dp2px
import module.ext.viewLargeImage
import module.util.DimenUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter

/**
 * 宠物画商品评价
 */
class PaintGoodsRateListFragment : BaseListFragment<Any>() {
    /**
     * Used both as the grid column count and as the divisor in the side-length formula, so the two
     * always agree.
     */
    private val span = 4
    /**
     * The same gap is drawn by the item decoration and subtracted in the width formula, so the
     * squares fill the row exactly.
     */
    private val imageGap = dp2px(10f)
    private val imageRadius = dp2px(5f)
    /**
     * Stays 0 until initData runs, so image holders created before that would have zero height.
     */
    private var imageLength = 0

    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder {
        return ListViewHolder(parent)
    }

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        val listWidth = DimenUtil.getScreenWidth(mContext) - getDimensionById(R.dimen.list_padding) * 2
        // Example: with a screen width of 1080, list_padding of 30 and a gap of 30 px, listWidth
        // is 1020 and the side is (1020 - 90) / 4 = 232. Integer division drops any remainder.
        imageLength = (listWidth - imageGap * (span - 1)) / span
    }

    override fun getData(isRefresh: Boolean) {
    }

    inner class ListViewHolder(parent: ViewGroup) :
        BaseViewHolder<Any>(parent, R.layout.item_rv_paint_goods_rate_list) {
        private val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
        private val tvName: TextView = itemView.findViewById(R.id.tvName)
        private val tvTime: TextView = itemView.findViewById(R.id.tvTime)
        private val tvContent: TextView = itemView.findViewById(R.id.tvContent)
        private val rlListImage: View = itemView.findViewById(R.id.rlListImage)
        private val rvListImage: RecyclerView = itemView.findViewById(R.id.rvListImage)
        /**
         * Each row holder owns its own adapter of image URL strings, and the nested grid shows
         * only that row's images.
         */
        private val listAdapter = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
                return ImageViewHolder(parent)
            }
        }

        init {
            rvListImage.run {
                // Runs once per row holder, so each nested RecyclerView gets exactly one
                // decoration.
                addItemDecoration(LinearItemDecoration().lineWidth(imageGap))
                layoutManager = GridLayoutManager(mContext, span)
                adapter = listAdapter
            }
        }

        override fun setData(data: Any) {
            listAdapter.run {
                clear()
                notifyDataSetChanged()
                // Hides the whole image container when the nested adapter holds no items, so rows
                // without images take up no grid space.
                rlListImage.visibility = if (size == 0) View.GONE else View.VISIBLE
            }
        }

        inner class ImageViewHolder(parent: ViewGroup) :
            MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_common_image) {
            private val ivImage = itemView as ImageView

            init {
                // Set once when the holder is created, so every image cell is imageLength tall;
                // its width comes from the grid column.
                ivImage.layoutParams.height = imageLength
            }

            override fun setData(position: Int, data: String) {
                ImageManager.load(
                    data, ivImage, imageLength, imageLength, imageRadius
                )
            }

            override fun onItemClick(position: Int) {
                // Passes the whole URL list and the position so the viewer opens on the tapped
                // image and can page to the others.
                viewLargeImage(this@PaintGoodsRateListFragment, listAdapter.allData, position)
            }
        }
    }
}
