/*
 * ButterKnife binding for a reminder row. It assigns the row's time, name, date, type icon, tip,
 * mark button and time-left label from source onto the ListViewHolder. Each lookup throws if its
 * id is missing or the view has another type, so the row layout must hold all seven. No listeners
 * are set here, so unbind only nulls the target and throws on a second call.
 */
package com.selvenor.petalarm.ui.main.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.selvenor.petalarm.R

class `HomeFragment$ListViewHolder_ViewBinding`(target: HomeFragment.ListViewHolder,
    source: View) : Unbinder {
  private var target: HomeFragment.ListViewHolder? = target

  init {
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime,
        "field 'tvTime'", TextView::class.java)
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName,
        "field 'tvName'", TextView::class.java)
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate,
        "field 'tvDate'", TextView::class.java)
    target.ivType = Utils.findRequiredViewAsType(source, R.id.ivType,
        "field 'ivType'", ImageView::class.java)
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip,
        "field 'tvTip'", TextView::class.java)
    // btnMark is bound as a TextView, so the mark button in the layout must be a TextView or a
    // subclass of it. This binding sets no click handling for it.
    target.btnMark = Utils.findRequiredViewAsType(source, R.id.btnMark,
        "field 'btnMark'", TextView::class.java)
    target.tvTimeLeftKey = Utils.findRequiredViewAsType(source, R.id.tvTimeLeftKey,
        "field 'tvTimeLeftKey'", TextView::class.java)
  }

  override fun unbind() {
    val target = this.target
        ?: throw IllegalStateException("Bindings already cleared.")
    this.target = null
  }
}
