/*
 * Binds each analysis Book to a percentage legend row: a colored marker, the category name and its
 * percent followed by a percent sign. The adapter only creates ListViewHolder, which looks up its
 * three views once in init and refills them in setData for every bound item.
 */
package com.selvenor.petalarm.ui.account.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.selvenor.petalarm.R

import module.bean.AccountAnalysisBean

class AccountAnaPercentageAdapter(context: Context)
    : RecyclerArrayAdapter<AccountAnalysisBean.Book>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return ListViewHolder(parent)
    }

    inner class ListViewHolder
    constructor(parent: ViewGroup) : BaseViewHolder<AccountAnalysisBean.Book>(parent, R.layout.item_rv_account_ana_percent) {

        private val view: View
        private val tvRank: TextView
        private val tvPercentage: TextView

        init {
            view = itemView.findViewById(R.id.viewPointAna)
            tvRank = itemView.findViewById(R.id.tvPercentageName)
            tvPercentage = itemView.findViewById(R.id.tvPercentage)
        }

        override fun setData(data: AccountAnalysisBean.Book?) {
            // An empty or null note_type_rgb falls back to red; otherwise the string must be one
            // Color.parseColor accepts, such as "#FF8800", or parsing throws.
            view.setBackgroundColor(if (TextUtils.isEmpty(data?.note_type_rgb)) Color.RED else Color.parseColor(data?.note_type_rgb))
            tvRank.text = data?.note_type_name
            tvPercentage.text = "${data?.percent}%"

        }
    }
}
