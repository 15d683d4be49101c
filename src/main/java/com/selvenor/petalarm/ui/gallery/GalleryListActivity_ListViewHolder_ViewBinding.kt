/*
 * Connects a ListViewHolder's tvChoose to the holder's onClick through a debounced click listener.
 * unbind removes the listener and drops the target so the holder is no longer held.
 */
package com.selvenor.petalarm.ui.gallery

import android.view.View
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.selvenor.petalarm.R

class `GalleryListActivity$ListViewHolder_ViewBinding`(target: GalleryListActivity.ListViewHolder, view: View) : Unbinder {

    private var target: GalleryListActivity.ListViewHolder? = target

    private var view7f090667: View? = null
    init {
        val view1 = Utils.findRequiredView(view, R.id.tvChoose, "method 'onClick'")
        view7f090667 = view1
        view1.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(p0: View?) {
                target.onClick(p0!!)
            }
        })
    }

    override fun unbind() {
        // Calling unbind twice throws, because the first call has already set target to null.
        if (target == null) throw IllegalStateException("Bindings already cleared.")
        target = null

        view7f090667!!.setOnClickListener(null)
        view7f090667 = null
    }
}
