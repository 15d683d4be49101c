/*
 * Receives ffmpeg run events and turns them into the save callbacks, deleting the temporary
 * overlay image whenever the run ends.
 */
package com.selvenor.petalarm.ui.camera

import io.microshow.rxffmpeg.RxFFmpegSubscriber

import module.util.FileUtil

class SaveVideoSubscriber(
    private val overlayPath: String,
    private val callback: (Boolean) -> Unit,
    private val progressCallback: (Int) -> Unit
) : RxFFmpegSubscriber() {
    /**
     * Highest progress forwarded so far; only larger values pass, so 5, 3, 7 forwards 5 then 7.
     */
    var lastProgress: Int = 0
    override fun onFinish() {
        println("--------------------- onFinish")
        FileUtil.deleteFileOrDir(overlayPath)
        // Only a finished run reports true; cancel and error both report false.
        callback.invoke(true)
    }

    override fun onCancel() {
        println("--------------------- onCancel")
        FileUtil.deleteFileOrDir(overlayPath)
        callback.invoke(false)
    }

    override fun onProgress(progress: Int, progressTime: Long) {
        println("--------------------- onProgress = $progress")
        if (progress > lastProgress) {
            lastProgress = progress
            progressCallback.invoke(progress)
        }
    }

    override fun onError(message: String?) {
        println("--------------------- onError = $message")
        FileUtil.deleteFileOrDir(overlayPath)
        callback.invoke(false)
    }
}
