/*
 * Prepares picked videos on the calling thread, then starts their upload on the UI thread. For
 * each video it records a creation date and saves a cover frame as a JPEG in the cache directory.
 * Covers and videos are uploaded in pairs, and the resulting URLs and dates go to the activity's
 * commit.
 */
package com.selvenor.petalarm.ui.gallery

import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import module.net.UploadFileManager
import module.util.FileUtil
import module.util.ImageUtil
import module.util.TimeUtil
import module.util.UUIDUtil
import module.util.VideoUtil

internal class VideoSelectedTask(private val list: List<LocalMedia>,
                                 private val activity: NewGalleryListActivity) : () -> Unit {

    override fun invoke() {
        val commitList = ArrayList<String>()
        val assetsList = ArrayList<MutableMap<String, Any>>()
        list.forEach { media ->
            var timestamp = File(media.path).lastModified()
            // lastModified returns 0 when the file is missing or cannot be read, so the current
            // time is used instead.
            if (timestamp <= 0) {
                timestamp = System.currentTimeMillis()
            }
            assetsList.add(mutableMapOf("created_date" to TimeUtil.long2String("yyyy-MM-dd", timestamp)))
            VideoUtil.get().setSource(activity.mContext, media.path)
            val videoCover = VideoUtil.get().decodeFrame(100L)
            val temp = FileUtil.wrapSeparator(activity.cacheDir.path) + UUIDUtil.getUUID() + ".jpg"
            FileUtil.saveFile2Path(ImageUtil.bitmap2Bytes(videoCover), temp)
            // Each cover goes before its video, so 3 videos give 6 entries: cover1, video1,
            // cover2, video2, cover3, video3. assetsList keeps one date map per video in the same
            // order.
            commitList.add(temp)
            commitList.add(media.path)
        }
        activity.runOnUiThread {
            // The progress callback counts files, so its total is halved to count videos, because
            // each video adds two files.
            UploadFileManager.get().uploadSequential(commitList, { urlList ->
                activity.updateProgressDialog("数据提交中...")
                activity.commit(urlList, assetsList, true)
            }, {
                activity.uploadEnd()
            }, { progress, total ->
                activity.updateProgressDialog("视频上传中($progress/${total / 2})")
            })
        }
    }
}
