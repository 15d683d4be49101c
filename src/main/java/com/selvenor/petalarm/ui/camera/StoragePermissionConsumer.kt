/*
 * Acts on the result of the storage permission request for the matting screen, whose activity must
 * be an ImageMattingBGActivity. When permission is granted, a worker thread combines the original
 * sticker bitmap with the mask and gives the result to every current sticker. It then empties that
 * list and asks the sticker view to redraw. When permission is refused, it shows a permission
 * dialog and stores false under key_permission_store.
 */
package com.selvenor.petalarm.ui.camera

import androidx.fragment.app.FragmentActivity
import io.reactivex.functions.Consumer
import kotlin.concurrent.thread
import module.ext.showPermissionDialog
import module.util.SharedPreferencesUtil
import module.util.pytorch.Classifier

class StoragePermissionConsumer(
    private val permissionActivity: FragmentActivity
) : Consumer<Boolean> {
    override fun accept(granted: Boolean?) {
        if (granted == true) {
            val activity = permissionActivity as ImageMattingBGActivity
            activity.showProgressDialog("请稍后...")
            // Combines the bitmaps off the UI thread, so only the redraw is posted back to it.
            thread {
                val bitmap = Classifier.orginal2BgByMask(
                    activity.stickerOrginalBitmap,
                    activity.maskBitmap
                )
                if (activity.currentStickerList != null && activity.currentStickerList.size > 0) {
                    for (index in activity.currentStickerList.indices) {
                        activity.currentStickerList[index].setFilterBitmap(bitmap)
                    }
                }
                // Because the list is emptied here, a later grant finds no stickers to update.
                activity.currentStickerList.clear()
                activity.runOnUiThread {
                    activity.stickerView.postInvalidate()
                }
                activity.dismissProgressDialog()
            }
        } else {
            showPermissionDialog(permissionActivity, "您需要存储权限来访问SD卡哦~")
            SharedPreferencesUtil.put("key_permission_store", false)
        }
    }
}
