/*
 * Callback that tells the activity the upload has ended.
 */
package com.selvenor.petalarm.ui.gallery

class UploadEndAction(private val activity: NewGalleryListActivity) : () -> Unit {
	override fun invoke() {
		activity.uploadEnd()
	}
}
