/*
 * Finishes a GIF save: closes the progress dialog, then either publishes the file to the gallery
 * with a message dialog, or reports failure.
 */
package com.selvenor.petalarm.ui.camera

import java.io.File

import module.ext.myToast
import module.util.FileUtil
import module.widget.dialog.DialogUtil

// 3.保存结果
class BtnSaveGifResult(
    private val activity: ImageEditActivity,
    private val outputPath: String
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        activity.dismissProgressDialog()
        if (success) {
            activity.mOutputPath = outputPath
            FileUtil.saveImage2Gallery(activity.mContext, listOf(File(outputPath)))
            DialogUtil.showMsgDialog(
                activity.mContext,
                "Gif已保存到“$outputPath”",
                null,
                "好的",
                BtnSaveGifResultOkListener
            )
        } else {
            myToast("保存失败")
            // Removes the partly written output so a failed save leaves no file behind.
            FileUtil.deleteFileOrDir(outputPath)
        }
    }
}
