/*
 * Connects the clickable views of one cart row to CartActivity.ListViewHolder.onClick and can undo
 * that link later. The constructor finds each required view in the row, keeps it in a field and
 * installs a DebouncingOnClickListener that forwards the clicked view. The holder's when (view.id)
 * then picks the action. unbind works only once: it clears the target first, then detaches and
 * forgets each listener.
 */
package com.selvenor.petalarm.ui.mall

import android.view.View

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import com.selvenor.petalarm.R

class `CartActivity$ListViewHolder_ViewBinding`(target: CartActivity.ListViewHolder, view: View) : Unbinder {

    private var target: CartActivity.ListViewHolder? = target

    private var view7f090287: View? = null
    private var view7f09026c: View? = null
    private var view7f0900e0: View? = null
    private var view7f0900ee: View? = null


    init {
        var found: View
        // findRequiredView throws when the id is missing, so the row layout must contain ivCheck,
        // ivAvatar, btnMinus and btnPlus.
        found = Utils.findRequiredView(view, R.id.ivCheck, "method 'onClick'")
        view7f090287 = found
        // The debouncing listener ignores a click that follows another too closely, so a fast
        // double tap sends one request.
        found.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onClick(v)
            }
        })
        found = Utils.findRequiredView(view, R.id.ivAvatar, "method 'onClick'")
        view7f09026c = found
        found.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onClick(v)
            }
        })
        found = Utils.findRequiredView(view, R.id.btnMinus, "method 'onClick'")
        view7f0900e0 = found
        found.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onClick(v)
            }
        })
        found = Utils.findRequiredView(view, R.id.btnPlus, "method 'onClick'")
        view7f0900ee = found
        found.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onClick(v)
            }
        })
    }

    override fun unbind() {
        // A second call throws instead of passing silently.
        if (target == null) throw IllegalStateException("Bindings already cleared.")

        target = null
        view7f090287?.setOnClickListener(null)
        view7f090287 = null
        view7f09026c?.setOnClickListener(null)
        view7f09026c = null
        view7f0900e0?.setOnClickListener(null)
        view7f0900e0 = null
        view7f0900ee?.setOnClickListener(null)
        view7f0900ee = null
    }
}
