/*
 * Connects the image holder's delete button to its onClick through a debouncing click listener,
 * and unbind detaches it again.
 */
package com.selvenor.petalarm.ui.daily_record.dialog

import android.view.View

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import com.selvenor.petalarm.R

class `DailyRecordEditDialog$ImageViewHolder_ViewBinding`(
    target: DailyRecordEditDialog.ImageViewHolder,
    source: View
) : Unbinder {
    /**
     * unbind sets this to null, so a second unbind call throws.
     */
    private var target: DailyRecordEditDialog.ImageViewHolder?

    private var view7f0900cf: View? = null

    init {
        this.target = target
        val view = Utils.findRequiredView(source, R.id.btnDelete, "method 'onClick'")
        // Kept so that unbind can remove the listener and drop the view.
        view7f0900cf = view
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(p0: View) {
                target.onClick(p0)
            }
        })
    }

    override fun unbind() {
        if (target == null) throw IllegalStateException("Bindings already cleared.") else {
            target = null
            view7f0900cf!!.setOnClickListener(null)
            view7f0900cf = null
        }
    }
}
