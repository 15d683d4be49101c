/*
 * Handles a filter download for the matting screen. It shows a progress dialog on start and passes
 * the downloaded file's path to the activity on success. On failure it shows a toast and deletes
 * the destination file.
 */
package com.selvenor.petalarm.ui.camera

import module.base.BaseActivity
import module.ext.myToast
import module.net.DownloadManager
import module.util.FileUtil

class FilterDownloadCallback(
    private val holder: ImageMattingBGActivity.FilterViewHolder,
    private val activity: ImageMattingBGActivity
) : DownloadManager.Callback {
    override fun start(url: String) {
        (holder.context as BaseActivity).showProgressDialog("加载滤镜中...")
    }

    override fun succeed(url: String, path1: String) {
        (holder.context as BaseActivity).dismissProgressDialog()
        // Uses the path reported by the download directly, with no unzip step.
        activity.selectFilterBitmap(path1)
    }

    override fun fail(url: String, msg: String?) {
        (holder.context as BaseActivity).dismissProgressDialog()
        myToast(msg ?: "加载失败，请稍后再试")
        FileUtil.deleteFileOrDir(DownloadManager.getDstFilePath(url))
    }
}
