/*
 * Fills the four lateinit row views of WalkListActivity.ListViewHolder from the row's root view,
 * and releases the holder reference on unbind.
 */
package com.selvenor.petalarm.ui.walk

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.selvenor.petalarm.R

class `WalkListActivity$ListViewHolder_ViewBinding`(
    target: WalkListActivity.ListViewHolder, source: View
) : Unbinder {
    private var target: WalkListActivity.ListViewHolder? = target

    init {
        // Each lookup throws if the id is missing or has another view type, so the row layout must
        // contain all four.
        target.ivCheck = Utils.findRequiredViewAsType(source, R.id.ivCheck, "field 'ivCheck'", ImageView::class.java)
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView::class.java)
        target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'tvDistance'", TextView::class.java)
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView::class.java)
    }

    override fun unbind() {
        // A second unbind call throws.
        this.target ?: throw IllegalStateException("Bindings already cleared.")
        // the lateinit views of the holder can't be reset to null from Kotlin; only the target is released
        this.target = null
    }
}
