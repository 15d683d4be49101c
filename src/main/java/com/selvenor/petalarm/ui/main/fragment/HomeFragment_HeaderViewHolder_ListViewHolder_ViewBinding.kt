/*
 * ButterKnife binding for one function-grid cell. It casts ivIcon and tvName from source into the
 * holder's fields, throwing if either id is missing or has another type. No listeners are
 * attached, so unbind only nulls the target, and a second unbind throws.
 */
package com.selvenor.petalarm.ui.main.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.selvenor.petalarm.R

class `HomeFragment$HeaderViewHolder$ListViewHolder_ViewBinding`(
    target: HomeFragment.HeaderViewHolder.ListViewHolder, source: View) : Unbinder {
  private var target: HomeFragment.HeaderViewHolder.ListViewHolder? = target

  init {
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon,
        "field 'ivIcon'", ImageView::class.java)
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName,
        "field 'tvName'", TextView::class.java)
  }

  override fun unbind() {
    val target = this.target
        ?: throw IllegalStateException("Bindings already cleared.")
    this.target = null
  }
}
