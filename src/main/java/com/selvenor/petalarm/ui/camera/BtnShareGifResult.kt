/*
 * Ends a GIF built for sharing: closes the progress dialog, then either records the path as
 * mOutputPath and calls toShare, or toasts and deletes the file.
 */
package com.selvenor.petalarm.ui.camera

import module.ext.myToast
import module.util.FileUtil

// 3.分享
class BtnShareGifResult(
    private val activity: ImageEditActivity,
    private val outputPath: String
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        activity.dismissProgressDialog()
        if (success) {
            activity.mOutputPath = outputPath
            activity.toShare()
        } else {
            myToast("保存失败")
            FileUtil.deleteFileOrDir(outputPath)
        }
    }

}
