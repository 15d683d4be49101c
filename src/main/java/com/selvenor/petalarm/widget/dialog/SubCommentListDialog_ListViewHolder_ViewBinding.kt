/*
 * Wires the click handlers of a SubCommentListDialog.ListViewHolder: ivAvatar and btnMore forward
 * debounced clicks to the holder's onClick, and unbind detaches both listeners and marks the
 * binding cleared.
 */
package com.selvenor.petalarm.widget.dialog

import android.view.View

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import com.selvenor.petalarm.R

// ButterKnife resolves this class by the binary name of the target class plus "_ViewBinding".
class `SubCommentListDialog$ListViewHolder_ViewBinding`(
  target: SubCommentListDialog.ListViewHolder,
  source: View
) : Unbinder {
  private var target: SubCommentListDialog.ListViewHolder?

  private var view7f09026c: View?

  private var view7f0900e2: View?

  init {
    this.target = target
    // Fails if the row layout lacks ivAvatar or btnMore, since findRequiredView requires each id.
    var view = Utils.findRequiredView(source, R.id.ivAvatar, "method 'onClick'")
    view7f09026c = view
    view.setOnClickListener(object : DebouncingOnClickListener() {
      public override fun doClick(p0: View) {
        target.onClick(p0)
      }
    })
    view = Utils.findRequiredView(source, R.id.btnMore, "method 'onClick'")
    view7f0900e2 = view
    view.setOnClickListener(object : DebouncingOnClickListener() {
      public override fun doClick(p0: View) {
        target.onClick(p0)
      }
    })
  }

  public override fun unbind() {
    // A second unbind throws here because target is already null.
    this.target ?: throw IllegalStateException("Bindings already cleared.")
    this.target = null
    view7f09026c?.setOnClickListener(null)
    view7f09026c = null
    view7f0900e2?.setOnClickListener(null)
    view7f0900e2 = null
  }
}
