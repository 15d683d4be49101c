/*
 * Connects ivCart in a GoodsViewHolder to its onClick through a debouncing listener. unbind
 * removes that listener and drops both references, and a second unbind call throws
 * IllegalStateException.
 */
package com.selvenor.petalarm.ui.mall.goods

import android.view.View

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import com.selvenor.petalarm.R

// ButterKnife finds this binding by the holder's binary class name
class `GoodsListFragment$GoodsViewHolder_ViewBinding`(
    target: GoodsListFragment.GoodsViewHolder,
    view: View
) : Unbinder {
  private var target: GoodsListFragment.GoodsViewHolder? = target

  private var view7f090286: View? = null

  init {
    val view = Utils.findRequiredView(view, R.id.ivCart, "method 'onClick'")
    view7f090286 = view
    view.setOnClickListener(object : DebouncingOnClickListener() {
      override fun doClick(clicked: View?) {
        target.onClick(clicked!!)
      }
    })
  }


  override fun unbind() {
    if (target == null) throw IllegalStateException("Bindings already cleared.")
    target = null

    view7f090286!!.setOnClickListener(null)
    view7f090286 = null
  }
}
