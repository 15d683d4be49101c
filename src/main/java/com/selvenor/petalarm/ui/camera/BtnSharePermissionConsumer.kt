/*
 * Reacts to a storage permission result by saving the edited work to a fresh file, with share
 * callbacks attached. Type 1 saves an image into the cache directory through saveImage. Types 2
 * and 3 save a video or GIF into the temp directory through saveVideo, each with matching share
 * progress and result callbacks. A denied result shows a permission dialog and stores false under
 * the store permission key.
 */
package com.selvenor.petalarm.ui.camera

import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.selvenor.petalarm.R

import io.reactivex.functions.Consumer

import java.io.File

import kotlin.jvm.internal.Ref

import module.ext.showPermissionDialog
import module.util.FileUtil
import module.util.SDCardUtil
import module.util.SharedPreferencesUtil
import module.util.UUIDUtil

class BtnSharePermissionConsumer(private val fragmentActivity: FragmentActivity) : Consumer<Boolean> {
    override fun accept(t: Boolean?) {
        // A null result counts as denied, the same as false.
        if (t != null && t) {
            // The cast throws if the host is not an ImageEditActivity.
            val activity = fragmentActivity as ImageEditActivity
            // Types other than 1, 2 and 3 do nothing, and no progress dialog is shown.
            when (activity.type) {
                1 -> {
                    activity.showProgressDialog("图片保存中...")
                    // The holder goes to BtnShareResult, which reads element only when the save
                    // reports back.
                    val outPath = Ref.ObjectRef<String>()
                    outPath.element = ""
                    // The extension comes from the matting output when one exists, otherwise from
                    // the input file.
                    if (TextUtils.isEmpty(activity.mMattingPath)) {
                        outPath.element = File(
                            activity.cacheDir,
                            (UUIDUtil.getNamedUUID(activity.getString(R.string.app_name)) + FileUtil.getExt(
                                File(activity.mInputPath)
                            ))
                        ).path
                    } else {
                        outPath.element = File(
                            activity.cacheDir,
                            (UUIDUtil.getNamedUUID(activity.getString(R.string.app_name)) + FileUtil.getExt(
                                File(activity.mMattingPath)
                            ))
                        ).path
                    }
                    activity.saveImage(outPath.element, BtnShareResult(activity, outPath))
                }
                2 -> {
                    activity.showProgressDialog("视频保存中(0/100)...")
                    val outPath = File(
                        SDCardUtil.getTempPath(activity.mContext),
                        (UUIDUtil.getNamedUUID(activity.getString(R.string.app_name)) + FileUtil.getExt(
                            File(activity.mInputPath)
                        ))
                    ).path
                    // The output file is created empty before saveVideo is called.
                    FileUtil.createFileIfNotExists(outPath)
                    activity.saveVideo(outPath, false, BtnShareVideoProgress(activity), BtnShareVideoResult(activity, outPath))
                }
                3 -> {
                    activity.showProgressDialog("Gif保存中(0/100)...")
                    val outPath = File(
                        SDCardUtil.getTempPath(activity.mContext),
                        (UUIDUtil.getNamedUUID(activity.getString(R.string.app_name)) + ".gif")
                    ).path
                    FileUtil.createFileIfNotExists(outPath)
                    activity.saveVideo(outPath, true, BtnShareGifProgress(activity), BtnShareGifResult(activity, outPath))
                }
            }
        } else {
            showPermissionDialog(fragmentActivity, "您需要存储权限来访问SD卡哦~")
            SharedPreferencesUtil.put("key_permission_store", false)
        }
    }
}
