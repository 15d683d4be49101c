/*
 * Shows GIF progress, out of 100, while a GIF is made for sharing.
 */
package com.selvenor.petalarm.ui.camera

// 2.开始保存
class BtnShareGifProgress(private val activity: ImageEditActivity) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        activity.updateProgressDialog("Gif保存中($progress/100)...")
    }
}
