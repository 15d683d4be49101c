/*
 * Connects the delete button inside an ImageViewHolder cell to the holder's onClick: the
 * constructor finds btnDelete and installs a debouncing click listener, while unbind clears that
 * listener and drops the holder, so calling unbind a second time throws.
 */
package com.selvenor.petalarm.ui.stock

import android.view.View

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import com.selvenor.petalarm.R

class `StockEditActivity$ImageViewHolder_ViewBinding`(
    private var target: StockEditActivity.ImageViewHolder?,
    view: View
) : Unbinder {

    private var view7f0900cf: View? = null

    init {

        Utils.findRequiredView(view, R.id.btnDelete, "method 'onClick'").apply {
            view7f0900cf = this
            setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(view: View) {
                    target!!.onClick(view)
                }
            })
        }
    }

    override fun unbind() {
        if (target == null) throw IllegalStateException("Bindings already cleared.")
        target = null

        view7f0900cf!!.setOnClickListener(null)
        view7f0900cf = null
    }
}
