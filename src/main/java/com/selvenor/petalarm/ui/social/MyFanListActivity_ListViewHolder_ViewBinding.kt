/*
 * Connects the tvStatus view of a fan-list row to its holder's onClick through a
 * DebouncingOnClickListener, which ignores repeat taps that arrive before the first tap is
 * handled. findRequiredView throws if the row layout has no tvStatus. unbind may be called once:
 * it removes the listener and clears both references, and a second call throws
 * IllegalStateException.
 */
package com.selvenor.petalarm.ui.social

import android.view.View

import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

import com.selvenor.petalarm.R

class `MyFanListActivity$ListViewHolder_ViewBinding`(target: MyFanListActivity.ListViewHolder, source: View): Unbinder {

    private var target: MyFanListActivity.ListViewHolder? = target
    private var view7f090714: View?

    init {
        val view = Utils.findRequiredView(source, R.id.tvStatus, "method 'onClick'")
        view7f090714 = view
        view.setOnClickListener(object: DebouncingOnClickListener() {
            override fun doClick(view: View) {
                // Calls through the constructor parameter, not the nullable field; unbind stops
                // this by removing the listener.
                target.onClick(view)
            }
        })
    }

    override fun unbind() {
        if (this.target == null) {
            throw IllegalStateException("Bindings already cleared.")
        } else {
            this.target = null
            this.view7f090714!!.setOnClickListener(null as View.OnClickListener?)
            this.view7f090714 = null
        }
    }
}
