/*
 * Downloads the items selected in the gallery to a PetAlarm folder under DCIM, then adds them to
 * the system gallery. It first builds a map from item id to URL across every day in the list
 * adapter, then keeps the URLs of ids in chooseList. The download starts on the UI thread. Its
 * success callback saves the files on a worker thread and then returns to the UI thread to leave
 * edit mode and report the folder. The failure callback closes the dialog and cancels the manager.
 * The progress callback updates the dialog text.
 */
package com.selvenor.petalarm.ui.gallery

import android.os.Environment
import java.io.File
import kotlin.concurrent.thread
import module.net.DownloadManager
import module.util.FileUtil
import module.util.SDCardUtil
import module.widget.dialog.DialogUtil

class DownloadTask(private val activity: NewGalleryListActivity, private val dialog: NewGalleryListActivity.DownloadDialog) : () -> Unit {
    override fun invoke() {
        var dstDirPath = FileUtil.wrapSeparator(
                File(SDCardUtil.getInternalSDCardPath(), Environment.DIRECTORY_DCIM).path)
        // wrapSeparator ends the path with a separator, so the folder name can be appended
        // directly.
        dstDirPath = dstDirPath + "PetAlarm" + File.separator
        val urlMap = mutableMapOf<Int?, String>()
        for (i in 0 until activity.mListAdapter.count) {
            val day = activity.mListAdapter.getItem(i) as NewGalleryListActivity.DayBean
            for (item in day.list) {
                // Type 1 selects the image URL and any other type selects the video. A repeated id
                // keeps the last URL seen.
                urlMap[item.id] = if (item.type == 1) item.image else item.video
            }
        }
        var list = ArrayList<String>()
        for (id in activity.chooseList) {
            // Ids that are not in the map are skipped. For example, chooseList [3, 7] with only 3
            // mapped gives a one-URL list.
            list.add(urlMap[id] ?: continue)
        }
        urlMap.clear()
        // The download is started from the UI thread because its callbacks write to the dialog's
        // views.
        activity.runOnUiThread {
            DownloadManager.get().download(list, dstDirPath, {
                dialog.tvMsg.text = "下载完成，保存中..."
                // Saving the files to the gallery happens off the UI thread, and only then do the
                // UI updates go back through runOnUiThread.
                thread {
                    FileUtil.saveImage2Gallery(activity.mContext, it.map { File(it) })
                    Thread.sleep(100)
                    activity.runOnUiThread {
                        activity.changeEdit(0)
                        dialog.dismiss()
                        val msgDialog = DialogUtil.showMsgDialog(activity.mContext, "下载完成，保存在" + dstDirPath, null, "我知道了", { dia, _ ->
                            dia.dismiss()
                        })
                        msgDialog.canceledOnTouchOutside(false)
                    }
                }
            }, { url, msg ->
                dialog.dismiss()
                // One failure cancels any downloads still pending, and the error message is shown
                // once.
                DownloadManager.get().cancel()
                DialogUtil.showMsgDialog(activity.mContext, msg, null, "我知道了", { dia, _ ->
                    dia.dismiss()
                })
            }, { finishCount, totalCount, dstUrl, dstPath ->
                dialog.tvMsg.text = "文件下载中(" + finishCount + "/" + totalCount + ")"
            })
        }
    }

}
