/*
 * Butterknife-style view binding for the download dialog. Construction fills tvMsg and routes
 * debounced clicks on btnCancel to the dialog's onClick. unbind releases the target and that
 * listener, and may run only once.
 */
package com.selvenor.petalarm.ui.gallery

import android.view.View
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.gallery.NewGalleryListActivity.DownloadDialog

class `NewGalleryListActivity$DownloadDialog_ViewBinding`(
	target: DownloadDialog,
	view: View
) : Unbinder {
	private var target: DownloadDialog? = target

	private var clickView: View? = null

	init {
		// Throws if the layout lacks tvMsg or holds a view of another type, so a wrong layout
		// fails at construction.
		target.tvMsg = Utils.findRequiredViewAsType(view, R.id.tvMsg, "field 'tvMsg'", TextView::class.java)
		clickView = Utils.findRequiredView(view, R.id.btnCancel, "method 'onClick'")
		clickView?.setOnClickListener(object : DebouncingOnClickListener() {
			override fun doClick(view: View) {
				target.onClick(view)
			}
		})
	}

	override fun unbind() {
		// A second unbind throws here, before any state is touched.
		val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
		this.target = null

		clickView?.setOnClickListener(null)
		clickView = null
	}
}
