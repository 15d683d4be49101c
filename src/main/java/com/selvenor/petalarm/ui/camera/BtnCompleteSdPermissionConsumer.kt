/*
 * Handles the storage-permission result for the finish button of ImageEditActivity. When
 * permission is granted, it saves the edited image, video or gif into the app cache directory
 * under a fresh name. On success it stores that path in mOutputPath and calls toPost. When
 * permission is refused, it shows a permission dialog and writes false under key_permission_store.
 * The progress dialog opens before each save and closes in the completion callback, whatever the
 * outcome.
 */
package com.selvenor.petalarm.ui.camera

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.selvenor.petalarm.R
import io.reactivex.functions.Consumer
import java.io.File
import module.ext.myToast
import module.ext.showPermissionDialog
import module.util.FileUtil
import module.util.SharedPreferencesUtil
import module.util.UUIDUtil

/**
 * The activity passed in must be an ImageEditActivity, because accept casts it and the cast throws
 * otherwise.
 */
class BtnCompleteSdPermissionConsumer(val fragmentActivity: FragmentActivity) : Consumer<Boolean> {
    override fun accept(b: Boolean?) {
        // Both false and null take the refusal branch, since only an exact true passes this check.
        if (b == true) {
            var activity = fragmentActivity as ImageEditActivity
            // type: 1 image, 2 video, 3 gif
            when (activity.type) {
                1 -> {
                    activity.showProgressDialog("图片保存中...")
                    var outputPath = ""
                    // TextUtils.isEmpty is true for null as well as an empty string, so with no
                    // matting result the extension comes from mInputPath; otherwise it comes from
                    // mMattingPath.
                    if (TextUtils.isEmpty(activity.mMattingPath)) {
                        outputPath = File(activity.cacheDir, UUIDUtil.getNamedUUID(activity.getString(R.string.app_name)) + FileUtil.getExt(File(activity.mInputPath))).path
                    } else {
                        outputPath = File(activity.cacheDir, UUIDUtil.getNamedUUID(activity.getString(R.string.app_name)) + FileUtil.getExt(File(activity.mMattingPath))).path
                    }
                    activity.saveImage(outputPath, {
                        activity.dismissProgressDialog()
                        if (it) {
                            // mOutputPath is set only on success, and the share and post actions
                            // read it, so they depend on this save having finished first.
                            activity.mOutputPath = outputPath
                            activity.toPost()
                        } else {
                            myToast("保存失败")
                            // A failed save removes whatever was written at outputPath, so nothing
                            // is left behind in the cache under that name.
                            FileUtil.deleteFileOrDir(outputPath)
                        }
                    })
                }

                2 -> {
                    activity.showProgressDialog("视频保存中(0/100)...")
                    val outputPath = File(activity.cacheDir, UUIDUtil.getNamedUUID(activity.getString(R.string.app_name)) + FileUtil.getExt(File(activity.mInputPath))).path
                    FileUtil.createFileIfNotExists(outputPath)
                    // The third argument receives progress values, shown as a count out of 100;
                    // the fourth receives the success flag once saving ends.
                    activity.saveVideo(outputPath, false, {
                        activity.updateProgressDialog("视频保存中(" + it + "/100)...")
                    }, {
                        activity.dismissProgressDialog()
                        if (it) {
                            activity.mOutputPath = outputPath
                            activity.toPost()
                        } else {
                            myToast("保存失败")
                            FileUtil.deleteFileOrDir(outputPath)
                        }
                    })
                }

                3 -> {
                    activity.showProgressDialog("Gif保存中(0/100)...")
                    val outputPath = File(activity.cacheDir, UUIDUtil.getNamedUUID(activity.getString(R.string.app_name)) + FileUtil.getExt(File(activity.mInputPath))).path
                    FileUtil.createFileIfNotExists(outputPath)
                    // Gif output uses the same saveVideo call as video, with false as the second
                    // argument, and keeps the input file's extension.
                    activity.saveVideo(outputPath, false, {
                        activity.updateProgressDialog("Gif保存中(" + it + "/100)...")
                    }, {
                        activity.dismissProgressDialog()
                        if (it) {
                            activity.mOutputPath = outputPath
                            activity.toPost()
                        } else {
                            myToast("保存失败")
                            FileUtil.deleteFileOrDir(outputPath)
                        }
                    })
                }
            }
        } else {
            showPermissionDialog(fragmentActivity, "您需要存储权限来访问SD卡哦~")
            SharedPreferencesUtil.put("key_permission_store", false)
        }
    }

}
