/*
 * Finishes a video save: closes the progress dialog, then either publishes the file to the gallery
 * with a message dialog, or toasts and deletes the output.
 */
package com.selvenor.petalarm.ui.camera

import java.io.File

import module.ext.myToast
import module.util.FileUtil
import module.widget.dialog.DialogUtil

// 3.保存结果
class BtnSaveVideoResult(
    private val activity: ImageEditActivity,
    private val startTime: Long,
    private val outputPath: String
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        activity.dismissProgressDialog()
        if (success) {
            // Logs the milliseconds elapsed since startTime, only on success.
            println("-------------------- duration = ${System.currentTimeMillis() - startTime}")
            activity.mOutputPath = outputPath
            FileUtil.saveImage2Gallery(activity.mContext, listOf(File(outputPath)))
            DialogUtil.showMsgDialog(
                activity.mContext,
                "视频已保存到“$outputPath”",
                null,
                "好的",
                BtnSaveVideoResultOkListener
            )
        } else {
            myToast("保存失败")
            // Removes the partial output so a failed save leaves no file behind.
            FileUtil.deleteFileOrDir(outputPath)
        }
    }
}
