/*
 * Butterknife-style binding for the list view holder: construction routes debounced clicks on
 * tvChoose to the holder's onClick. unbind clears that listener and the target reference, and must
 * not be called twice.
 */
package com.selvenor.petalarm.ui.gallery

import android.view.View
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.gallery.NewGalleryListActivity.ListViewHolder

class `NewGalleryListActivity$ListViewHolder_ViewBinding`(target: ListViewHolder, view: View) : Unbinder {
	private var target: ListViewHolder? = target

	private var clickView: View? = null

	init {
		// android.view.View.OnClickListener: public abstract void android.view.View$OnClickListener.onClick(android.view.View)
		clickView = Utils.findRequiredView(view, R.id.tvChoose, "method 'onClick'")
		// Debouncing drops rapid repeat taps, so onClick runs once per burst.
		clickView?.setOnClickListener(object : DebouncingOnClickListener() {
			override fun doClick(view: View) {
				target.onClick(view)
			}
		})
	}

	override fun unbind() {
		// A second unbind throws here, so cleanup is never repeated.
		val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
		this.target = null


		clickView?.setOnClickListener(null)
		clickView = null
	}
}
