/*
 * Lists gallery records grouped by creation date, with a date header for each group, one child row
 * per entry in its books list, and no footers. Taps on a header's date area or analysis icon go to
 * the OnViewClickListener, which gets the group position. Each child row holds a three-column
 * image grid. The cell size for that grid is computed when the adapter is built and shared with
 * every ImageViewHolder through the companion object.
 */
package com.selvenor.petalarm.ui.gallery.adapter

import android.content.Context
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.selvenor.petalarm.R
import module.bean.GalleryResourceBean
import module.bean.GalleryResourceTotalBean
import module.ext.dp2px
import module.util.DimenUtil
import module.util.SpannableStringUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter

class GalleryDetailAdapter(val context: Context, val groups: ArrayList<GalleryResourceTotalBean>)
    : GroupedRecyclerViewAdapter(context) {

    /**
     * Optional: while it is null, header taps do nothing.
     */
    private var clickListener: OnViewClickListener? = null

    fun setViewClickListener(listener: OnViewClickListener?) {
        this.clickListener = listener
    }

    override fun getHeaderLayout(viewType: Int): Int = R.layout.item_gallery_detail_date

    /**
     * No footer layout is needed because hasFooter returns false for every group.
     */
    override fun getFooterLayout(viewType: Int): Int = 0

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.item_gallery_detail_images
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    /**
     * Shown when there are no groups, with the 上传 part of the hint colored colorPrimary and made
     * clickable.
     */
    override fun getEmptyView(parent: ViewGroup): View? {
        val emptyView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_rv_empty_view, parent, false)
        val hint = SpannableString("暂时没有记录，快去试试" + "上传" + "吧~")
        SpannableStringUtil.clickable(hint, "上传", object : ClickableSpan() {
            override fun onClick(widget: View) {
            }
        })
        SpannableStringUtil.foregroundColor(hint, "上传", mContext.resources.getColor(R.color.colorPrimary))
        (emptyView.findViewById(R.id.tvHint) as TextView).text = hint
        return emptyView

    }

    override fun getGroupCount(): Int {
        return groups.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return groups[groupPosition].books.size
    }

    /**
     * groups is the list passed to the constructor, so clearing here also empties the caller's
     * list.
     */
    fun clear() {
        groups.clear()
        notifyDataChanged()
    }

    /**
     * Appends instead of replacing, so call clear first to show a fresh set, or the old groups
     * stay and can be duplicated.
     */
    fun setGroups(list: List<GalleryResourceTotalBean>) {
        groups.addAll(list)
        notifyDataChanged()
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
        val gallery = groups[groupPosition]
        val time = gallery.createdDate

        holder.setText(R.id.tvMonth, time)

        val llMore = holder.get<LinearLayout>(R.id.ll_date)
        val ivAnalysis = holder.get<ImageView>(R.id.iv_budget_analysis)
        // The listeners capture groupPosition as it was when this header was bound.
        llMore.setOnClickListener {
            clickListener?.run {
                onMoreClick(groupPosition)
            }
        }

        ivAnalysis.setOnClickListener {
            clickListener?.run {
                onAnalysisClick(groupPosition)
            }
        }
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {
    }

    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
        val children = groups[groupPosition].books

        val item = children[childPosition]

        val billShareImg = holder.get<ImageView>(R.id.iv_account_month_books_header)
        // Returning true consumes long presses on the row without any further action.
        holder.itemView.setOnLongClickListener { true }

        val rvImages = holder.get<RecyclerView>(R.id.rvImages)
        // Holders are recycled, so the decoration is added only on the first bind to keep gaps
        // from stacking.
        if (rvImages.itemDecorationCount == 0) {
            rvImages.addItemDecoration(LinearItemDecoration().lineWidth(imageGap))
        }
        // A new three-column GridLayoutManager is set on every bind.
        rvImages.layoutManager = GridLayoutManager(mContext, span)
        val imageAdapter = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
                    : ImageViewHolder = ImageViewHolder(parent).apply {
                setOnImageClickListener(object : OnImageClickListener {
                    override fun onClick(positionS: Int) {
                    }
                })
            }
        }
        imageAdapter
                .run {
                    this.clear()
                    notifyDataSetChanged()
                }
        // Hides the image area whenever the image adapter holds no items.
        holder.setVisible(R.id.rlListImage, if (imageAdapter.count == 0) View.GONE else View.VISIBLE)
        rvImages.adapter = imageAdapter
    }

    interface OnViewClickListener {
        fun onAnalysisClick(groupPosition: Int)
        fun onMoreClick(groupPosition: Int)
    }

    inner class ImageViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_common_image) {
        /**
         * Must be set before the first click, or onItemClick throws. Holders made in
         * onCreateViewHolder above always set it.
         */
        private lateinit var listener: OnImageClickListener
        private val ivImage = itemView as ImageView

        init {
            // Cells are square at imageLength pixels, which the adapter's init has already set
            // before any holder exists.
            ivImage.layoutParams.height = imageLength
            ivImage.layoutParams.width = imageLength

        }

        override fun setData(position: Int, data: String) {
            ImageManager.load(data, ivImage, imageLength, imageLength, imageRadius)
        }

        fun setOnImageClickListener(listener: OnImageClickListener) {
            this.listener = listener
        }

        override fun onItemClick(position: Int) {
            listener.onClick(position)
        }
    }

    interface OnImageClickListener {
        fun onClick(groupPosition: Int)
    }

    companion object {
        private val imageGap = dp2px(10f)
        private val imageRadius = dp2px(5f)
        /**
         * Shared by every adapter instance and overwritten by each new one, so holders created
         * later use the most recent adapter's value.
         */
        private var imageLength: Int = 0
        private const val span = 3
    }

    /**
     * One cell width is the screen width minus both list paddings, a fixed 42dp amount and two
     * gaps, divided over three columns. For example, with a 1080px screen, 45px padding and 3px
     * per dp: (1080 - 90 - 126 - 60) / 3 = 268px.
     */
    init {
        imageLength = (DimenUtil.getScreenWidth(mContext)
                - mContext.resources.getDimensionPixelSize(R.dimen.list_padding) * 2
                - dp2px(42f) - imageGap * 2) / 3
    }
}
