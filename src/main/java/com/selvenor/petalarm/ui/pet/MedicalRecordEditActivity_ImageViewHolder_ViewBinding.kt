/*
 * Wires an ImageViewHolder's delete button to its onClick when ButterKnife.bind runs in the
 * holder's init, through a debouncing listener. unbind detaches that listener and clears both
 * references.
 */
package com.selvenor.petalarm.ui.pet

import android.view.View
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.selvenor.petalarm.R

// ButterKnife locates this class by the name "<target class name>_ViewBinding"
class `MedicalRecordEditActivity$ImageViewHolder_ViewBinding`(
    private var target: MedicalRecordEditActivity.ImageViewHolder?, view: View
) : Unbinder {

    private var onClickView: View? = null

    init {
        onClickView =
            Utils.findRequiredView(view, R.id.btnDelete, "method 'onClick'").apply {
                setOnClickListener(
                    object : DebouncingOnClickListener() {
                        override fun doClick(view: View) {
                            target!!.onClick(view)
                        }
                    }
                )
            }

    }

    override fun unbind() {
        // A second unbind call throws, because target is already null.
        if (target == null) throw IllegalStateException("Bindings already cleared.")
        target = null

        onClickView!!.setOnClickListener(null)
        onClickView = null
    }
}
