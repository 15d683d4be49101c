/*
 * Fills a ListViewHolder's icon and name fields from its row view at construction; unbind only
 * drops the held target reference.
 */
package com.selvenor.petalarm.widget.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.selvenor.petalarm.R

// ButterKnife looks this class up by the holder's binary name plus "_ViewBinding".
class `MainAddDialog$ListViewHolder_ViewBinding`(target: MainAddDialog.ListViewHolder, view: View) : Unbinder {
  private var target: MainAddDialog.ListViewHolder? = target

  init {
    target.ivIcon = Utils.findRequiredViewAsType(view, R.id.ivIcon, "field 'ivIcon'", ImageView::class.java)
    target.tvName = Utils.findRequiredViewAsType(view, R.id.tvName, "field 'tvName'", TextView::class.java)
  }

  override fun unbind() {
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    this.target ?: throw IllegalStateException("Bindings already cleared.")
    this.target = null
  }
}
