/*
 * Lists analysis Books as a ranked list, each row showing the category icon, name with percent,
 * total amount and a colored progress bar. ListViewHolder looks up its views once and refills them
 * in setData. The public type field is read on every bind, so it should be set before the list is
 * bound or refreshed.
 */
package com.selvenor.petalarm.ui.account.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.selvenor.petalarm.R
import com.selvenor.petalarm.widget.HorizontalProgressView

import module.bean.AccountAnalysisBean
import module.ext.sp2px
import module.util.image.ImageManager

/**
 * 账本排行榜
 */
class AccountRankAdapter(context: Context) : RecyclerArrayAdapter<AccountAnalysisBean.Book>(context) {

    /**
     * Type "1" prefixes amounts with a minus sign; any other value, including null, shows them
     * unsigned.
     */
    public var type: String? = "1"

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return ListViewHolder(parent)
    }

    inner class ListViewHolder
    constructor(parent: ViewGroup) : BaseViewHolder<AccountAnalysisBean.Book>(parent, R.layout.item_rv_account_ana_out_rank) {

        private val ivHeader: ImageView
        private val tvName: TextView
        private val ivTriangle: ImageView
        private val tvRank: TextView
        private val tvAmount: TextView
        private val progressView: HorizontalProgressView

        init {
            tvName = itemView.findViewById(R.id.tvNameRank)
            tvRank = itemView.findViewById(R.id.tv_rank_ana)
            ivHeader = itemView.findViewById(R.id.iv_rank_header)
            ivTriangle = itemView.findViewById(R.id.iv_triangle)
            tvAmount = itemView.findViewById(R.id.tvAccountRank)
            progressView = itemView.findViewById(R.id.progress_view)
        }

        override fun setData(data: AccountAnalysisBean.Book?) {
            val percent = data?.percent
            ImageManager.load(data?.note_type_icon, ivHeader)
            tvName.text = "${data?.note_type_name}  ${data?.percent}%"
            tvAmount.text = "¥ ${if ("1" == type) "-" else ""}${data?.total_amount}"
            when {
                // The first three positions show the triangle badge with ranks 1 to 3; later rows
                // hide both views, which a recycled holder needs after having shown a rank.
                adapterPosition < 3 -> {
                    ivTriangle.visibility = View.VISIBLE
                    tvRank.visibility = View.VISIBLE
                    tvRank.text = (adapterPosition + 1).toString()
                }
                else -> {
                    ivTriangle.visibility = View.GONE
                    tvRank.visibility = View.GONE
                }
            }
            // An empty or null note_type_rgb falls back to the app's primary color; otherwise the
            // string must be one Color.parseColor accepts.
            progressView.setColor(if (TextUtils.isEmpty(data?.note_type_rgb)) context.resources.getColor(R.color.colorPrimary) else Color.parseColor(data?.note_type_rgb))
            progressView.setProgress((percent!! / 100).toFloat())
            progressView.setRadius(6f.sp2px() * 1f)
            itemView.setOnClickListener {
            }
        }
    }
}
