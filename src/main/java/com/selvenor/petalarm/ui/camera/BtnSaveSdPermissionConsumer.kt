/*
 * Handles the storage-permission result for the save button of ImageEditActivity. When granted, it
 * saves the current edit to shared storage rather than the cache: images go to SDCardUtil's image
 * folder, and both video and gif go to its video folder. On success it records the path in
 * mOutputPath and shows a message dialog naming the saved file, whose single button closes it. On
 * failure it shows a toast and deletes the output path. A refusal is handled as in the
 * finish-button consumer. A type outside 1 to 3 matches no branch, so nothing is saved.
 */
package com.selvenor.petalarm.ui.camera

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.selvenor.petalarm.R
import io.reactivex.functions.Consumer
import java.io.File
import module.ext.myToast
import module.ext.showPermissionDialog
import module.util.FileUtil
import module.util.ImageUtil
import module.util.SDCardUtil
import module.util.SharedPreferencesUtil
import module.util.UUIDUtil
import module.widget.dialog.DialogUtil

class BtnSaveSdPermissionConsumer(val fragmentActivity: FragmentActivity) : Consumer<Boolean> {
    override fun accept(b: Boolean?) {
        if (b == true) {
            // Once this cast succeeds, fragmentActivity is smart-cast to ImageEditActivity, so the
            // branches below can call the activity's members on it directly.
            var activity = fragmentActivity as ImageEditActivity
            // type: 1 image, 2 video, 3 gif
            when (activity.type) {
                1 -> {
                    fragmentActivity.showProgressDialog("图片保存中...")
                    // Images always get a .jpg name here, whatever the input's extension, unlike
                    // the cache save, which copies the input's extension.
                    val outputPath = File(SDCardUtil.getImagePath(fragmentActivity.mContext), UUIDUtil.getNamedUUID(fragmentActivity.getString(R.string.app_name)) + ".jpg").path
                    fragmentActivity.saveImage(outputPath, {
                        fragmentActivity.dismissProgressDialog()
                        if (it) {
                            fragmentActivity.mOutputPath = outputPath
                            // Only the image branch passes the new file to
                            // ImageUtil.updataPhotoFile; the video and gif branches skip this
                            // step.
                            ImageUtil.updataPhotoFile(fragmentActivity.mContext, outputPath)
                            DialogUtil.showMsgDialog(fragmentActivity.mContext, "图片已保存到“" + outputPath + "”", null, "好的", DialogInterface.OnClickListener { dialog, which ->
                                dialog?.dismiss()
                            })
                        } else {
                            myToast("保存失败")
                            FileUtil.deleteFileOrDir(outputPath)
                        }
                    })
                }

                2 -> {
                    val time = System.currentTimeMillis()
                    fragmentActivity.showProgressDialog("视频保存中(0/100)...")
                    val outputPath = File(SDCardUtil.getVideoPath(fragmentActivity.mContext), UUIDUtil.getNamedUUID(fragmentActivity.getString(R.string.app_name)) + FileUtil.getExt(File(fragmentActivity.mInputPath))).path

                    fragmentActivity.saveVideo(outputPath, false, {
                        fragmentActivity.updateProgressDialog("视频保存中(" + it + "/100)...")
                    }, {
                        fragmentActivity.dismissProgressDialog()
                        if (it) {
                            fragmentActivity.mOutputPath = outputPath
                            DialogUtil.showMsgDialog(fragmentActivity, "视频已保存到“" + outputPath + "”", null, "好的", DialogInterface.OnClickListener { dialog, which -> dialog!!.dismiss() })
                        } else {
                            myToast("保存失败")
                            FileUtil.deleteFileOrDir(outputPath)
                        }
                    })
                }

                3 -> {
                    fragmentActivity.showProgressDialog("Gif保存中(0/100)...")
                    val outputPath = File(SDCardUtil.getVideoPath(fragmentActivity.mContext), UUIDUtil.getNamedUUID(fragmentActivity.getString(R.string.app_name)) + FileUtil.getExt(File(fragmentActivity.mInputPath))).path
                    // This is the only saveVideo call in these consumers that passes true as the
                    // second argument; the video branches pass false.
                    fragmentActivity.saveVideo(outputPath, true, {
                        fragmentActivity.updateProgressDialog("Gif保存中(" + it + "/100)...")
                    }, {
                        fragmentActivity.dismissProgressDialog()
                        if (it) {
                            fragmentActivity.mOutputPath = outputPath
                            DialogUtil.showMsgDialog(fragmentActivity.mContext, "Gif已保存到“" + outputPath + "”", null, "好的", DialogInterface.OnClickListener { dialog, which -> dialog!!.dismiss() })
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
