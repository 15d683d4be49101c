/*
 * Connects clicks on a ListViewHolder row's ivAvatar, btnMinus and btnPlus views to the holder's
 * onClick, and removes those connections in unbind. Each view is found with findRequiredView, kept
 * in a field, and given a DebouncingOnClickListener that forwards the clicked view to
 * target.onClick. unbind works once: it clears target, detaches all three listeners and drops the
 * view references.
 */
package com.selvenor.petalarm.ui.mall.fragment

import android.view.View

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import com.selvenor.petalarm.R

class `MallCartFragment$ListViewHolder_ViewBinding`(
    target: MallCartFragment.ListViewHolder, source: View
) : Unbinder {

    private var target: MallCartFragment.ListViewHolder? = target

    private var view2131296876: View? = null
    private var view2131296480: View? = null
    private var view2131296494: View? = null

    init {
        var view: View = Utils.findRequiredView(source, R.id.ivAvatar, "method 'onClick'")
        view2131296876 = view
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(p0: View) {
                target.onClick(p0)
            }
        })
        view = Utils.findRequiredView(source, R.id.btnMinus, "method 'onClick'")
        view2131296480 = view
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(p0: View) {
                target.onClick(p0)
            }
        })
        view = Utils.findRequiredView(source, R.id.btnPlus, "method 'onClick'")
        view2131296494 = view
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(p0: View) {
                target.onClick(p0)
            }
        })
    }


    override fun unbind() {
        val target = this.target
        // A second unbind finds target already null and throws.
        if (target == null) throw IllegalStateException("Bindings already cleared.")
        this.target = null


        // The views are non-null here because init assigned all three.
        view2131296876!!.setOnClickListener(null)
        view2131296876 = null
        view2131296480!!.setOnClickListener(null)
        view2131296480 = null
        view2131296494!!.setOnClickListener(null)
        view2131296494 = null
    }
}
