/*
 * Lists the given strings in a full-size dialog, one row each. A tap dismisses the dialog and
 * passes that row's string to the OnDialogItemSelectListener if one is set. Rows are filled once,
 * in the constructor.
 */
package com.selvenor.petalarm.widget.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.selvenor.petalarm.R

import module.widget.dialog.DialogWrapper

class SelectMonthListDialog(val context: Context, val list: List<String>) :
        DialogWrapper(context) {

    var rvList: RecyclerView? = null
    var selectListener: OnDialogItemSelectListener? = null
    var listAdapter: RecyclerArrayAdapter<String>

    init {
        val view = View.inflate(context, R.layout.dialog_select_month_list, null)
        rvList = view.findViewById(R.id.rv_module_list)

        contentView(view)
                .width(1F)
                .height(1F)

        listAdapter = object : RecyclerArrayAdapter<String>(context) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<String> {
                return ListViewHolder(parent)
            }
        }

        // If the layout has no rv_module_list view, rvList is null and this block is skipped,
        // leaving the adapter empty and unattached.
        rvList?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            listAdapter.addAll(list)
            it.adapter = listAdapter
        }
    }

    fun setMonthSelectListener(listener: OnDialogItemSelectListener) {
        selectListener = listener
    }

    inner class ListViewHolder(parent: ViewGroup) :
        BaseViewHolder<String>(parent, R.layout.item_rv_month_list) {
        private val tvMonth: TextView = itemView.findViewById(R.id.tv_month)

        override fun setData(data: String?) {
            tvMonth.text = data
            // The listener is read at tap time, so one set after the dialog is built still
            // receives selections; dismissal happens first.
            itemView.setOnClickListener {
                dismiss()
                if (selectListener != null) {
                    selectListener!!.onItemSelectListener(data!!)
                }
            }
        }

    }

    interface OnDialogItemSelectListener {
        fun onItemSelectListener(item: String)
    }
}
