/*
 * Connects a DownloadDialog to its inflated view: it assigns tvMsg and sends debounced clicks on
 * the cancel button to the dialog's onClick. unbind removes that click listener and drops the
 * target.
 */
package com.selvenor.petalarm.ui.gallery

import android.view.View
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.selvenor.petalarm.R

class `GalleryListActivity$DownloadDialog_ViewBinding`(target: GalleryListActivity.DownloadDialog, view: View) : Unbinder {

    private var target: GalleryListActivity.DownloadDialog? = target

    private var view7f0900c0: View? = null

    init {
        target.tvMsg = Utils.findRequiredViewAsType(view, R.id.tvMsg, "field 'tvMsg'", TextView::class.java)
        val view1 = Utils.findRequiredView(view, R.id.btnCancel, "method 'onClick'")
        view7f0900c0 = view1
        view1.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(p0: View?) {
                target.onClick(p0!!)
            }
        })
    }

    override fun unbind() {
        // A second unbind finds target already null and throws IllegalStateException.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        view7f0900c0!!.setOnClickListener(null)
        view7f0900c0 = null
    }
}
