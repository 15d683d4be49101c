/*
 * Shows upload progress as a current/total count in the activity's progress dialog, using it as
 * the (Int, Int) callback.
 */
package com.selvenor.petalarm.ui.gallery

internal class ImageSelectedProgress(private val activity: NewGalleryListActivity) : (Int, Int) -> Unit {
    override fun invoke(current: Int, total: Int) {
        activity.updateProgressDialog("图片上传中($current/$total)")
    }
}
