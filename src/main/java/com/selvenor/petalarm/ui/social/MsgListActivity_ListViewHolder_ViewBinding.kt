/*
 * Connects the holder's onClick to taps on ivAvatar through a debouncing listener, and removes
 * that listener again in unbind. It is created when the holder's init calls ButterKnife.bind.
 */
package com.selvenor.petalarm.ui.social

import android.view.View
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.selvenor.petalarm.R

// ButterKnife looks this class up by the holder's binary name plus "_ViewBinding"
class `MsgListActivity$ListViewHolder_ViewBinding`(target: MsgListActivity.ListViewHolder, view: View) : Unbinder {
    /**
     * Nullable so unbind can clear it; a second unbind finds null and throws.
     */
    private var target: MsgListActivity.ListViewHolder? = target

    private var onClickView: View? = null

    init {

        onClickView = Utils.findRequiredView(view, R.id.ivAvatar, "method 'onClick'")
        onClickView?.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(clickedView: View) {
                target.onClick(clickedView)
            }
            
        })

    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        // Removing the listener stops later avatar taps from reaching the holder.
        onClickView?.setOnClickListener(null)
        onClickView = null
    }
}
