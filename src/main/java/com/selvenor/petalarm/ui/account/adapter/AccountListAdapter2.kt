/*
 * Shows account records grouped by month in a grouped RecyclerView, with one group per
 * AccountMonthBeanNew and one child row per AccountMonthBean in its books. Groups come from the
 * constructor list and setGroups, and clear empties them; both refresh through notifyDataChanged.
 * A header is drawn only where year or month changes, and its taps go to the registered
 * OnViewClickListener. Each child row formats date and amount, offers delete on long press and
 * fills a nested thumbnail grid sized from the shared imageLength.
 */
package com.selvenor.petalarm.ui.account.adapter

import android.content.Context
import android.text.SpannableString
import android.text.TextUtils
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

import module.base.BaseActivity
import module.bean.AccountMonthBean
import module.bean.AccountMonthBeanNew
import module.ext.ConfigExt
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.ext.viewLargeImage
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.DimenUtil
import module.util.SpannableStringUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.dialog.DialogUtil

import org.greenrobot.eventbus.EventBus

/**
 * 记账本列表
 * @param context 上下文
 * @param groups 按月分组的账目列表
 */
class AccountListAdapter2(val context: Context, val groups: ArrayList<AccountMonthBeanNew>) : GroupedRecyclerViewAdapter(context) {

    /**
     * Receives header taps; while null, taps on the date area or the analysis icon do nothing.
     */
    private var clickListener: OnViewClickListener? = null

    fun setViewClickListener(listener: OnViewClickListener?) {
        clickListener = listener
    }

    companion object {
        /**
         * Side length in pixels of each thumbnail, shared by all instances and recomputed in init
         * whenever an adapter is built; ImageViewHolder reads it when sizing its view.
         */
        private var imageLength = 0

        private const val span = 5

        private val imageGap = 10f.dp2px()

        private val imageRadius = 5f.dp2px()
    }

    override fun getGroupCount(): Int {
        return groups.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return groups[groupPosition].books.size
    }

    /**
     * A header appears for the first group and for any group whose year or month differs from the
     * group before; with groups for months 3, 3 and 4 of one year, only groups 0 and 2 get
     * headers.
     */
    override fun hasHeader(groupPosition: Int): Boolean {
        return groupPosition == 0
                || groups[groupPosition].year != groups[groupPosition - 1].year
                || groups[groupPosition].month != groups[groupPosition - 1].month
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.item_rv_account_detail_header
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.item_account_month_books_list
    }

    /**
     * 绑定header
     */
    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
        var ambn = groups[groupPosition]
        holder.setText(R.id.tvMonth, "${ambn.month}月")
        holder.setText(R.id.tv_year, "${ambn.year}年")
        holder.setText(R.id.tvCostHeader, "¥: ${ambn.amountSpending}")
        holder.setText(R.id.tvInComeHeader, "¥: ${ambn.amountIncome}")
        // Both listeners receive the group position of this header, so the caller can look up the
        // matching group.
        holder.get<LinearLayout>(R.id.ll_date).setOnClickListener {
            clickListener?.onMoreClick(groupPosition)
        }

        holder.get<ImageView>(R.id.iv_budget_analysis).setOnClickListener {
            clickListener?.onAnalysisClick(groupPosition)
        }
    }

    /**
     * 绑定脚布局
     */
    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {}

    /**
     * 绑定子布局
     */
    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
        val bean: AccountMonthBean = groups[groupPosition].books[childPosition]
        holder.setText(R.id.tv_account_month_books_date, "hhh")

        var ivHeader = holder.get<ImageView>(R.id.iv_account_month_books_header)
        var tvDate = holder.get<TextView>(R.id.tv_account_month_books_date)
        var tvName = holder.get<TextView>(R.id.tv_account_month_books_name)
        var tvMoney = holder.get<TextView>(R.id.tv_account_month_books_money)
        var tvDescription = holder.get<TextView>(R.id.tv_account_month_books_description)

        ImageManager.load(bean.note_type_icon, ivHeader)

        // Month and day are zero-padded to two digits and followed by a weekday name; month "3",
        // day "7" and day_week 1 give "03-07 " plus the first entry of dayOfWeekList, so day_week
        // is 1-based.
        tvDate.text = SpannableString("${if (bean.month.length == 1) "0" + bean.month else {
            bean.month
        }}-${if (bean.day.length == 1) "0" + bean.day else {
            bean.day
        }} ${ConfigExt.dayOfWeekList()[bean.day_week - 1]}")
        tvName.text = bean.note_type_name
        tvDescription.text = bean.description

        // Type "1" adds a minus after the currency sign, so amount 12.5 shows as "¥ -12.5"; any
        // other type shows "¥12.5".
        tvMoney.text = SpannableString("¥${if (TextUtils.equals(bean.type, "1")) " -" else ""}${bean.amount}")

        holder.itemView.setOnLongClickListener {
            DialogUtil.showMsgDialog(context, "是否删除该记录？",
                    "取消", "删除") { dialog, which ->
                dialog.dismiss()
                // Only a callback with which equal to 1 sends the delete request; any other button
                // just closes the dialog.
                when (which) {
                    1 -> {
                        getApi().accountDelete(bean.id)
                                .compose(ioScheduler())
                                .compose(ErrorTransformer())
                                .compose(context.rxDialog())
                                .subscribe({
                                    myToast("删除成功")
                                    // After a successful delete this string event is posted so
                                    // EventBus subscribers can reload; the adapter itself does not
                                    // remove the row.
                                    EventBus.getDefault().post("event_bus_account_change")
                                }, { e ->
                                    e.printStackTrace()
                                    e.message?.let { myToast(it) }
                                })
                    }
                }
            }
            // Returning true consumes the long press so it does not also trigger a normal click.
            true
        }

        var rvImages = holder.get<RecyclerView>(R.id.rv_item)
        // Row views are recycled, so the gap decoration is added only the first time; adding it on
        // every bind would stack extra spacing.
        if (rvImages.itemDecorationCount == 0) {
            rvImages.addItemDecoration(LinearItemDecoration().lineWidth(imageGap))
        }
        rvImages.layoutManager = GridLayoutManager(mContext, span)

        // A fresh image adapter is built on each bind; its click handler opens the large-image
        // viewer on this record's images at the tapped position, casting the holder's context to
        // BaseActivity.
        val adapter = object : MyRVAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
                val holder = ImageViewHolder(parent)
                holder.setOnImageClickListener(object : OnImageClickListener {
                    override fun onClick(position: Int) {
                        (holder.context as BaseActivity).viewLargeImage(bean.images, position)
                    }

                })
                return holder
            }
        }
        adapter.clear()
        adapter.addAll(bean.images)
        adapter.notifyDataSetChanged()
        holder.setVisible(R.id.rlListImage, if (adapter.count == 0) View.GONE else View.VISIBLE)
        rvImages.adapter = adapter
    }


    override fun getEmptyView(parent: ViewGroup): View {
        val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_rv_empty_view, parent, false)

        val s = "暂时没有记录，快去试试记账吧~"
        val string = SpannableString(s)
        SpannableStringUtil.clickable(string, "记账", object : ClickableSpan() {
            override fun onClick(widget: View) {
            }
        })
        SpannableStringUtil.foregroundColor(string, "记账", mContext.resources.getColor(R.color.colorPrimary))
        view.findViewById<TextView>(R.id.tvEmpty).text = string
        return view
    }

    inner class ImageViewHolder(parent: ViewGroup) : MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_common_image) {
        private val ivImage: ImageView
        /**
         * Set by onCreateViewHolder right after construction, before any click can reach
         * onItemClick.
         */
        private lateinit var listener: OnImageClickListener

        init {
            ivImage = itemView as ImageView
            ivImage.layoutParams.height = imageLength
            ivImage.layoutParams.width = imageLength
        }

        override fun setData(position: Int, data: String) {
            ImageManager.load(data, ivImage, imageLength, imageLength, imageRadius)
        }

        override fun onItemClick(position: Int) {
            listener.onClick(position)
        }

        fun setOnImageClickListener(listener: OnImageClickListener) {
            this.listener = listener
        }
    }

    fun clear() {
        groups.clear()
        notifyDataChanged()
    }

    /**
     * Appends to the existing groups rather than replacing them; call clear first to load a fresh
     * list.
     */
    fun setGroups(list: List<AccountMonthBeanNew>) {
        this.groups.addAll(list)
        notifyDataChanged()
    }

    interface OnImageClickListener {
        fun onClick(position: Int)
    }

    interface OnViewClickListener {
        fun onMoreClick(position: Int)
        fun onAnalysisClick(position: Int)
    }

    init {
        // Fits span thumbnails across the screen after removing list padding on both sides, 42dp
        // and the gaps between columns; with a 1080px screen, 32px padding, 126px for 42dp and
        // 30px gaps, (1080 - 64 - 126 - 120) / 5 gives 154.
        imageLength = (DimenUtil.getScreenWidth(mContext) - mContext.resources.getDimensionPixelSize(R.dimen.list_padding) * 2 - 42f.dp2px() - imageGap * (span - 1)) / span
    }
}
