/*
 * Ends an image save for sharing, reading the path from a mutable holder at call time: on success
 * it stores the path as mOutputPath and calls toShare; on failure it toasts and deletes that file.
 */
package com.selvenor.petalarm.ui.camera

import kotlin.jvm.internal.Ref

import module.ext.myToast
import module.util.FileUtil

// 3.分享
class BtnShareResult(
    private val activity: ImageEditActivity,
    private val outputPath: Ref.ObjectRef<String>
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        activity.dismissProgressDialog()
        if (success) {
            activity.mOutputPath = outputPath.element
            activity.toShare()
        } else {
            myToast("保存失败")
            FileUtil.deleteFileOrDir(outputPath.element)
        }
    }

}
