/*
 * ButterKnife binding for the empty reminder row. It assigns tvTip from source and throws at
 * construction if that view is missing. unbind clears only the target and throws on a second call.
 */
package com.selvenor.petalarm.ui.main.fragment

import android.view.View
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.selvenor.petalarm.R

class `HomeFragment$EmptyViewHolder_ViewBinding`(target: HomeFragment.EmptyViewHolder,
    source: View) : Unbinder {
  private var target: HomeFragment.EmptyViewHolder? = target

  init {
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip,
        "field 'tvTip'", TextView::class.java)
  }

  override fun unbind() {
    val target = this.target
        ?: throw IllegalStateException("Bindings already cleared.")
    this.target = null
  }
}
