/*
 * Connects ImageViewHolder's delete button to its onClick through a DebouncingOnClickListener. It
 * keeps the target and the button so that unbind can detach the listener and drop both references.
 * A second unbind throws IllegalStateException because target is already null.
 */
package com.selvenor.petalarm.ui.gallery

import android.view.View
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.selvenor.petalarm.R

class `GalleryTimeRecordEditActivity$ImageViewHolder_ViewBinding`(target: GalleryTimeRecordEditActivity.ImageViewHolder,
    view: View) : Unbinder {
  private var target: GalleryTimeRecordEditActivity.ImageViewHolder?

  private var view7f0900cf: View? = null

  init {
    this.target = target

    val deleteView = Utils.findRequiredView(view, R.id.btnDelete, "method 'onClick'")
    view7f0900cf = deleteView
    deleteView.setOnClickListener(object : DebouncingOnClickListener() {
      override fun doClick(v: View) {
        target.onClick(v)
      }
    })
  }

  override fun unbind() {
    val target = this.target
    if (target == null) throw IllegalStateException("Bindings already cleared.")
    this.target = null

    view7f0900cf!!.setOnClickListener(null)
    view7f0900cf = null


  }
}
