/*
 * ButterKnife binding for the close-suggestion row. It assigns the tvTip TextView, and since no
 * listeners are set, unbind only drops the holder reference and throws if called again.
 */
package com.selvenor.petalarm.ui.main.fragment

import android.view.View
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.selvenor.petalarm.R

class `HomeFragment$CloseSuggestViewHolder_ViewBinding`(target: HomeFragment.CloseSuggestViewHolder,
    source: View) : Unbinder {
  private var target: HomeFragment.CloseSuggestViewHolder? = target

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
