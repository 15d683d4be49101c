/*
 * Connects each sub-comment row's avatar and more button to the row holder's onClick through
 * ButterKnife, with debounced listeners. The two views are kept so unbind can detach their
 * listeners, and unbind may run only once.
 */
package com.selvenor.petalarm.ui.social

import android.view.View
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.selvenor.petalarm.R

class `SubCommentListActivity$ListViewHolder_ViewBinding` : Unbinder {
    private var target: SubCommentListActivity.ListViewHolder? = null

    private var view7f09026c: View? = null
    private var view7f0900e2: View? = null

    constructor(target: SubCommentListActivity.ListViewHolder, source: View) {
        this.target = target

        view7f09026c = Utils.findRequiredView(source, R.id.ivAvatar, "method 'onClick'").apply {
            setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(view: View) {
                    target.onClick(view)
                }

            })
        }
        view7f0900e2 = Utils.findRequiredView(source, R.id.btnMore, "method 'onClick'").apply {
            setOnClickListener(object : DebouncingOnClickListener() {
                override fun doClick(view: View) {
                    target.onClick(view)
                }

            })
        }

    }

    override fun unbind() {
        // target is non-null only between construction and the first unbind, so a repeat call
        // throws here.
        if (target == null) throw IllegalStateException("Bindings already cleared.")

        target = null

        // The views are assigned in the constructor, so they are non-null whenever target was
        // non-null.
        view7f09026c!!.setOnClickListener(null)
        view7f09026c = null
        view7f0900e2!!.setOnClickListener(null)
        view7f0900e2 = null
    }
}
