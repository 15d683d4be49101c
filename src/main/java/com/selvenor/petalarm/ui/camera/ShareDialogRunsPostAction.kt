/*
 * Runs the post-to-feed choice from the share dialog. For images or videos it opens
 * PostQaEditActivity for result with request code 60, passing mOutputPath as image_path or
 * video_path. Any other type, gif included, only shows a toast.
 */
package com.selvenor.petalarm.ui.camera

import com.selvenor.petalarm.ui.social.PostQaEditActivity
import module.ext.myToast
import org.jetbrains.anko.internals.AnkoInternals

class ShareDialogRunsPostAction(val activity: ImageEditActivity) : () -> Unit {
    override fun invoke() {

        // type: 1 image, 2 video, anything else is not supported for posting
        when (activity.type) {
            1 -> {
                AnkoInternals.internalStartActivityForResult(activity, PostQaEditActivity::class.java, 60, arrayOf("image_path" to activity.mOutputPath))
            }

            2 -> {
                AnkoInternals.internalStartActivityForResult(activity, PostQaEditActivity::class.java, 60, arrayOf("video_path" to activity.mOutputPath))
            }

            else -> {
                myToast("宠圈暂不支持GIF分享~")
            }
        }
    }

}
