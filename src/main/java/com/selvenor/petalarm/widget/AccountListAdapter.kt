/*
 * Shows account records grouped by day in a RecyclerView: each Book in groups becomes a date
 * header with its daily total, and each of its Detail entries becomes a child row with icon, text,
 * amount and a nested three-column image grid. Group and child counts come straight from groups,
 * which setGroups appends to and clear empties, each followed by a full refresh. The shared
 * imageLength is computed when an adapter is built and sizes every grid cell in ImageViewHolder.
 * Tapping an image opens a large view of that record's images, and long-pressing a row asks to
 * delete it through the API, then posts a change event.
 */
package com.selvenor.petalarm.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.account.AccountMainActivity

import module.base.BaseActivity
import module.bean.AccountListBean.Book
import module.bean.AccountListBean.Book.Detail
import module.ext.ConfigExt
import module.ext.dp2px
import module.ext.formatInt
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.ext.viewLargeImage
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.DimenUtil
import module.util.SpannableStringUtil
import module.util.image.ImageManager
import module.widget.LinearItemDecoration
import module.widget.MyRVAdapter
import module.widget.dialog.DialogUtil

import org.greenrobot.eventbus.EventBus

class AccountListAdapter(val context: Context, val groups: ArrayList<Book>) :
    GroupedRecyclerViewAdapter(context) {
    companion object {
        /**
         * Shared by all instances; each new adapter's init overwrites it, and ImageViewHolder
         * reads it for its square cell size.
         */
        private var imageLength = 0
        private const val span = 3//每行显示3列
        private val imageGap = dp2px(10f)//图片间隔
        private val imageRadius = dp2px(5f)//图片圆角
    }

    init {
        // Cell side = (screen width - 2 × list_padding - 42dp - two gaps) / 3; e.g. a 1080px
        // screen, 48px padding, 126px for 42dp and 30px gaps give (1080 - 96 - 126 - 60) / 3 =
        // 266px.
        imageLength =
            (DimenUtil.getScreenWidth(mContext) - mContext.resources.getDimensionPixelSize(R.dimen.list_padding) * 2 - dp2px(
                42f
            ) - imageGap * 2) / span
    }

    override fun getGroupCount(): Int {
        return groups.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A null details list counts as zero children.
        val list = groups[groupPosition].details as ArrayList<Detail>?
        return list?.size ?: 0
    }

    fun clear() {
        groups.clear()
        notifyDataChanged()
    }

    fun setGroups(agroups: List<Book>) {
        // Appends rather than replaces, so call clear first to show a fresh list.
        groups.addAll(agroups)
        notifyDataChanged()
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
        val book = groups[groupPosition]
        // day_week is read as 1-based, so its value minus one indexes dayOfWeekList.
        holder.setText(
            R.id.tvDate,
            "${book.month}月${book.day}日 ${ConfigExt.dayOfWeekList()[book.day_week - 1]}"
        )
        // Label and sign prefix come from AccountMainActivity's shared type state, so the header
        // follows the type currently selected there.
        holder.setText(
            R.id.tvCost,
            "${AccountMainActivity.typeKey}：${AccountMainActivity.typeUnitByMinus}${
                formatInt(
                    book.daily_amount
                )
            }"
        )
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {
    }

    override fun onBindChildViewHolder(
        holder: BaseViewHolder,
        groupPosition: Int,
        childPosition: Int
    ) {
        val entity = groups[groupPosition].details[childPosition]
        ImageManager.load(entity.note_type_icon, holder.get<ImageView>(R.id.iv_item_circle_image))
        holder.setText(R.id.tvTitle, entity.note_type_name)
        holder.setText(R.id.tvDesc, entity.description)
        holder.setText(R.id.tvCost, "￥${AccountMainActivity.typeUnit}${formatInt(entity.amount)}")
        // The amount color switches on whether the current type is outcome.
        holder.setTextColor(
            R.id.tvCost,
            Color.parseColor(if (AccountMainActivity.isTypeOutcome()) "#EB4D3C" else "#333333")
        )

        val view = holder.get<RecyclerView>(R.id.rv)
        // Holders are reused, so the decoration is added only on first bind; adding it on every
        // bind would stack the gaps.
        if (view.itemDecorationCount == 0) view.addItemDecoration(
            LinearItemDecoration().lineWidth(
                imageGap
            )
        )
        view.layoutManager = GridLayoutManager(mContext, span)
        // A new image adapter is built on each bind, so the click listener below always captures
        // this bind's entity.
        val adapter = object : MyRVAdapter<String>() {//图片
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): MyRVAdapter.MyBaseViewHolder<String> {
                val holder = ImageViewHolder(parent)
                holder.setOnImageClickListener(object : OnImageClickListener {//设置图片点击事件
                    // Receives the tapped image's index within entity.images; the holder's context
                    // must be a BaseActivity for the cast to succeed.
                    override fun onClick(positionS: Int) {
                        (holder.context as BaseActivity).viewLargeImage(entity.images, positionS)
                    }
                })
                return holder
            }
        }
        adapter.clear()
        adapter.addAll(entity.images)
        adapter.notifyDataSetChanged()
        // Hides the image area when the record has no images.
        holder.setVisible(R.id.rlListImage, if (adapter.count == 0) View.GONE else View.VISIBLE)
        view.adapter = adapter

        holder.get<ConstraintLayout>(R.id.clMain).setOnLongClickListener {
            DialogUtil.showMsgDialog(
                mContext,
                "是否删除该记录？",
                "取消",
                "删除"
            ) { dialog, which ->
                dialog.dismiss()
                // Only which == 1 sends the delete request; any other button just closes the
                // dialog.
                if (which == 1) {
                    // Runs on the IO scheduler, maps errors and shows a loading dialog while the
                    // request is pending.
                    getApi().accountDelete(entity.id)
                        .compose(ioScheduler())
                        .compose(ErrorTransformer())
                        .compose(mContext.rxDialog())
                        .subscribe({
                            myToast("删除成功")
                            // The adapter does not remove the row itself; this posted string event
                            // is its only signal of the change.
                            EventBus.getDefault().post("event_bus_account_change")
                        }, {
                            it.printStackTrace()
                            // Errors without a message are only printed.
                            it.message?.let { message -> myToast(message) }
                        })
                }
            }
            // Returning true consumes the long press so no normal click follows it.
            true
        }
    }

    override fun getEmptyView(parent: ViewGroup): View {
        val view = LayoutInflater.from(mContext).inflate(
            R.layout.item_rv_empty_view, parent, false
        )
        //让“记账”部分可以点击
        val ss = SpannableString("暂时没有记录，快去试试" + "记账" + "吧~")
        // Marks the word 记账 as clickable, then tints it with colorPrimary.
        SpannableStringUtil.clickable(ss, "记账", object : ClickableSpan() {
            override fun onClick(widget: View) {
            }
        })
        SpannableStringUtil.foregroundColor(ss, "记账", mContext.resources.getColor(R.color.colorPrimary))
        val textView: TextView = view.findViewById<TextView>(R.id.tv_no_text)
        textView.text = ss
        return view
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.item_rv_account_detail_title
    }

    override fun getFooterLayout(viewType: Int): Int {
        // Never used, since hasFooter is false for every group.
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.item_rv_account_detail_info
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    //设置图片点击接口
    interface OnImageClickListener {
        /**
         * Called with the tapped image's position within its grid.
         */
        fun onClick(groupPosition: Int)
    }

    //单个图片的holder
    inner class ImageViewHolder(parent: ViewGroup) :
        MyRVAdapter.MyBaseViewHolder<String>(parent, R.layout.item_rv_common_image) {
        private val ivImage = itemView as ImageView//图片
        /**
         * Must be set before any click; onCreateViewHolder sets it right after construction.
         */
        private lateinit var listener: OnImageClickListener

        init {
            // Makes each cell a square of the shared imageLength, which an adapter's init must
            // have computed first.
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
}
