/*
 * Connects the row's clItem view to ListViewHolder.onClick through a debouncing click listener and
 * removes that listener again in unbind. ButterKnife looks this class up by the holder's binary
 * name.
 */
package com.selvenor.petalarm.ui.mall.msg

import android.view.View
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.selvenor.petalarm.R

// ButterKnife finds this binding by the holder's binary class name
class `CourierMsgListActivity$ListViewHolder_ViewBinding` : Unbinder {
    private var target: CourierMsgListActivity.ListViewHolder? = null

    /**
     * Kept so unbind can detach the listener it installed.
     */
    private var view7f09013b: View? = null

    constructor(target: CourierMsgListActivity.ListViewHolder, view: View) {
        this.target = target

        val view2 = Utils.findRequiredView(view, R.id.clItem, "method 'onClick'")
        view7f09013b = view2
        // DebouncingOnClickListener ignores repeated clicks that arrive in quick succession.
        view2.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onClick(v)
            }
        })
    }

    override fun unbind() {
        val target = this.target
        // target is null after the first unbind, so a second unbind throws.
        if (target == null) throw IllegalStateException("Bindings already cleared.")
        this.target = null
        if (view7f09013b != null) {
            view7f09013b!!.setOnClickListener(null)
            view7f09013b = null
        }
    }
}
