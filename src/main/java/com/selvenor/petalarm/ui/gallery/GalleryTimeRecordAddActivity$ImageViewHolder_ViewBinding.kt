/*
 * Makes a debounced tap on an ImageViewHolder's delete button call the holder's onClick. unbind
 * removes that listener and drops the holder reference.
 */
package com.selvenor.petalarm.ui.gallery

import android.view.View

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import com.selvenor.petalarm.R

class `GalleryTimeRecordAddActivity$ImageViewHolder_ViewBinding`(
    target: GalleryTimeRecordAddActivity.ImageViewHolder, source: View
) :
    Unbinder {
    private var target: GalleryTimeRecordAddActivity.ImageViewHolder? = target

    private var view2131296463: View? = null

    init {
        var view: View
        view = Utils.findRequiredView(source, R.id.btnDelete, "method 'onClick'")
        view2131296463 = view
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onClick(v)
            }
        })
    }

    override fun unbind() {
        // A second unbind call throws, because target is already null after the first.
        if (target == null) throw IllegalStateException("Bindings already cleared.")
        target = null
        // Clearing the listener releases the closure, which still holds the holder.
        view2131296463!!.setOnClickListener(null)
        view2131296463 = null
    }
}
