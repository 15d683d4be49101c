/*
 * Handles the download of a background zip for the matting screen. On start it shows a progress
 * dialog through the holder's context, which must be a BaseActivity or the cast throws. On success
 * it unzips the archive and passes the extracted folder to the activity. On failure it shows a
 * toast and deletes the download's destination file.
 */
package com.selvenor.petalarm.ui.camera

import module.base.BaseActivity
import module.ext.myToast
import module.net.DownloadManager
import module.util.FileUtil
import module.util.ZipUtil

class BgDownloadCallback(
    private val holder: ImageMattingBGActivity.MattingBgViewHolder,
    private val zipPath: String,
    private val path: String,
    private val activity: ImageMattingBGActivity
) : DownloadManager.Callback {
    override fun start(url: String) {
        (holder.context as BaseActivity).showProgressDialog("加载背景中...")
    }

    override fun succeed(url: String, path1: String) {
        //解压
        ZipUtil.unzipFile(zipPath, path)
        (holder.context as BaseActivity).dismissProgressDialog()
        // Runs only after the dialog is dismissed, with the folder the archive was extracted into.
        activity.upDataResBackgroud(path)
    }

    override fun fail(url: String, msg: String?) {
        (holder.context as BaseActivity).dismissProgressDialog()
        myToast(msg ?: "加载失败，请稍后再试")
        // Deletes the file that the download manager maps this url to.
        FileUtil.deleteFileOrDir(DownloadManager.getDstFilePath(url))
    }
}
