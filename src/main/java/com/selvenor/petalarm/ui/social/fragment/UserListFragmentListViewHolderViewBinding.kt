/*
 * Connects the tvStatus view of a UserListFragment.ListViewHolder to its onClick method through a
 * debouncing click listener. The view is kept so that unbind can detach the listener. unbind
 * clears the holder reference, so a second call throws IllegalStateException.
 */
package com.selvenor.petalarm.ui.social.fragment

import android.view.View

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import com.selvenor.petalarm.R

class `UserListFragment$ListViewHolder_ViewBinding`(private var target: UserListFragment.ListViewHolder?, view: View) : Unbinder {

    private var view7f090714: View? = null

    init {
        val view = Utils.findRequiredView(
            view, R.id.tvStatus, "method 'onClick'")
        view7f090714 = view
        view.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target!!.onClick(v)
            }
        })
    }

    override fun unbind() {
        if (target == null) {
            throw IllegalStateException("Bindings already cleared.")
        }
        target = null

        view7f090714!!.setOnClickListener(null)
        view7f090714 = null
    }
}
