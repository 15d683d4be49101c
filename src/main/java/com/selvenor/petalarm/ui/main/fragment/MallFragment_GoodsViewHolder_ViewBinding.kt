/*
 * Wires the goods row's ivCart view to GoodsViewHolder.onClick through a debouncing listener. It
 * keeps the target and the view so that unbind can detach the listener later.
 */
package com.selvenor.petalarm.ui.main.fragment

import android.view.View

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import com.selvenor.petalarm.R

class `MallFragment$GoodsViewHolder_ViewBinding`(target: MallFragment.GoodsViewHolder, view: View?) : Unbinder {

    private var target: MallFragment.GoodsViewHolder? = null
    private var view7f090286: View? = null

    init {
        this.target = target

        val clickView = Utils.findRequiredView(view, R.id.ivCart, "method 'onClick'")
        view7f090286 = clickView
        clickView.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onClick(v)
            }
        })
    }

    override fun unbind() {
        // A second unbind throws, because the first call clears target.
        if (target == null) throw IllegalStateException("Bindings already cleared.")
        target = null


        view7f090286!!.setOnClickListener(null)
        view7f090286 = null
    }

}
