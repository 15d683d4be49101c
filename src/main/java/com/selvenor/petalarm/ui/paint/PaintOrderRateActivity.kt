/*
 * Runs an order review screen with a text box capped at MAX_TEXT_COUNT characters and a live
 * "count/limit" label, plus a three-column grid of chosen images. The grid adapter holds the
 * picked image paths, followed by an empty-string placeholder that acts as the add tile while
 * fewer than MAX_IMAGE_COUNT images are chosen. imageSize counts the real images and must stay in
 * step with the adapter. Every add or delete updates it and then reads dataImage, which trims or
 * restores the placeholder and refreshes the grid.
 */
package com.selvenor.petalarm.ui.paint

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import butterknife.OnClick
import com.luck.picture.lib.entity.LocalMedia
import com.selvenor.petalarm.R
import module.base.BaseActivity
import module.ext.dp2px
import module.ext.showChooseImageDialog
import module.ext.viewLargeImage
import module.util.DimenUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.listener.SimpleTextChangedListener

class PaintOrderRateActivity : BaseActivity() {
    private val span = 3
    private val itemGap = 10f.dp2px()
    private val imageRadius = 10f.dp2px()
    /**
     * Images are loaded at this size, which is itemLength minus 8dp.
     */
    private var imageLength = 0
    /**
     * Number of real image paths in the adapter, not counting the placeholder.
     */
    private var imageSize = 0
    /**
     * Side length of each grid cell, set on each holder's item height.
     */
    private var itemLength = 0

    private lateinit var mListAdapterImage: MyRVAdapter<String>

    override fun getContentViewId(): Int {
        return R.layout.activity_paint_order_rate
    }

    override fun initData(savedInstanceState: Bundle?) {
        title = "订单评价"


        val etContent: EditText = findViewById(R.id.etContent)

        updateTextCount()
        etContent.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_TEXT_COUNT))
        etContent.addTextChangedListener(object : SimpleTextChangedListener() {
            override fun afterTextChanged(s: Editable) {
                updateTextCount()
            }
        })

        val gridWidth = DimenUtil.getScreenWidth(mContext) - getDimensionById(R.dimen.list_padding) * 2
        // Screen width minus both side paddings and the gaps, split across span columns. For
        // example, a 1000px grid with 30px gaps gives (1000 - 60) / 3 = 313px.
        itemLength = (gridWidth - (span - 1) * itemGap) / span
        imageLength = itemLength - 8f.dp2px()

        mListAdapterImage = object :
            MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
                return ImageViewHolder(parent)
            }
        }

        val rvListImage: RecyclerView = findViewById(R.id.rvListImage)
        rvListImage.setHasFixedSize(true)
        rvListImage.isNestedScrollingEnabled = false
        rvListImage.addItemDecoration(LinearItemDecoration().lineWidth(itemGap))
        rvListImage.layoutManager = GridLayoutManager(mContext, span)
        rvListImage.adapter = mListAdapterImage

        // Reading the property runs its getter, which seeds the placeholder in the empty list. The
        // adapter must already be assigned, since the getter uses the lateinit field.
        dataImage
    }

    private fun updateTextCount() {
        val etContent: EditText = findViewById(R.id.etContent)
        val tvContentCount: TextView = findViewById(R.id.tvContentCount)
        tvContentCount.text = etContent.text.length.toString() + "/" + MAX_TEXT_COUNT
    }

    /**
     * Each read of this property changes the list, so it is read only for that side effect.
     */
    private val dataImage: Unit
        /**
         * 图片数据处理
         */
        get() {
            // With MAX_IMAGE_COUNT = 1, adding an image gives [img, ""], size 2, so the trailing
            // placeholder is dropped here.
            if (mListAdapterImage.size > MAX_IMAGE_COUNT) {
                mListAdapterImage.removeAt(mListAdapterImage.size - 1)
            }
            // The size equals imageSize only when no placeholder is present. For example, [] with
            // imageSize 0 becomes [""].
            if (mListAdapterImage.size < MAX_IMAGE_COUNT && mListAdapterImage.size == imageSize) {
                mListAdapterImage.add("")
            }
            mListAdapterImage.notifyDataSetChanged()
        }

    /**
     * 添加图片
     */
    private fun addImages(paths: List<String>) {
        for (url in paths) {
            // Inserts before the last item, relying on that item being the placeholder.
            mListAdapterImage.add(mListAdapterImage.size - 1, url)
        }
        imageSize += paths.size
        dataImage
    }

    override fun onImageSelected(paths: List<String>, list: List<LocalMedia>) {
        super.onImageSelected(paths, list)
        addImages(paths)
    }

    /**
     * 图片
     */
    inner class ImageViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_common_image_choose) {

        private val ivImage: ImageView
        private val btnDelete: ImageView

        @OnClick(R.id.btnDelete)
        fun onClick(view: View) {
            when (view.id) {
                R.id.btnDelete -> {
                    // Only real images show the delete button, so this removes an image and not
                    // the placeholder.
                    mListAdapterImage.removeAt(adapterPosition)
                    imageSize--
                    dataImage
                }
            }
        }

        init {
            ivImage = itemView.findViewById(R.id.ivImage)
            btnDelete = itemView.findViewById(R.id.btnDelete)
            ButterKnife.bind(this, itemView)
            itemView.layoutParams.height = itemLength
        }

        override fun setData(position: Int, image: String) {
            // An empty path marks the add tile, which shows the add icon and hides delete.
            if (TextUtils.isEmpty(image)) {
                btnDelete.visibility = View.GONE
                ivImage.setImageResource(R.drawable.ic_add_image_grey)
            } else {
                btnDelete.visibility = View.VISIBLE
                ImageManager.load(image, ivImage, imageLength, imageLength, imageRadius)
            }
        }

        override fun onItemClick(position: Int) {
            if (mListAdapterImage.getItem(position) == "") {
                // The gallery limit is the number of image slots still free.
                showChooseImageDialog(mContext, { selectImageCamera() }, { selectImageGallery(MAX_IMAGE_COUNT - imageSize) })
            } else {
                val images: MutableList<String> = ArrayList()
                // Real images come before the placeholder, so the first imageSize items are
                // exactly the chosen paths. The viewer opens at the tapped position.
                for (i in 0 until imageSize) {
                    images.add(mListAdapterImage.getItem(i))
                }

                viewLargeImage(this@PaintOrderRateActivity, images, position)
            }
        }
    }

    companion object {
        private const val MAX_IMAGE_COUNT = 1
        private const val MAX_TEXT_COUNT = 200
    }
}
