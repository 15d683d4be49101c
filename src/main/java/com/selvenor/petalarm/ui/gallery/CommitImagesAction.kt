/*
 * Progress callback for a batch of uploaded URLs: it shows a submitting message, then hands the
 * URLs and jsonList to the activity's commit.
 */
package com.selvenor.petalarm.ui.gallery

class CommitImagesAction(private val activity: NewGalleryListActivity, private val jsonList: List<MutableMap<String, Any>>) : (List<String>) -> Unit {
	override fun invoke(urlList: List<String>) {
		activity.updateProgressDialog("数据提交中...")
		activity.commit(urlList, jsonList)
	}
}
