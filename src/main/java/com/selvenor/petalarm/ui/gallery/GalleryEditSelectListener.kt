/*
 * Handles the option picked from the gallery edit dialog by matching its text against a fixed set
 * of labels. Sort options set the activity's sort order and reload. The edit option opens a name
 * and cover sheet. The move, batch delete and download options switch the activity into edit modes
 * 1, 3 and 4, but only when the dialog reports photos. The delete option confirms, calls the API
 * and finishes. Each check is a separate if, and every call ends by dismissing the edit dialog.
 */
package com.selvenor.petalarm.ui.gallery

import android.app.Activity
import android.widget.ImageView
import android.widget.Toast
import com.selvenor.petalarm.ui.gallery.dialog.BottomEditGalleryDialog
import com.selvenor.petalarm.widget.dialog.GalleryEditDialog
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.widget.dialog.DialogUtil

class GalleryEditSelectListener(private val activity: NewGalleryListActivity, private val view: ImageView) : GalleryEditDialog.SelectTypeListener {

    override fun select(code: String) {
        if ("最新上传排列靠前" == code) {
            // DESC puts the newest uploads first. getData(true) reloads with the new order.
            activity.sort = "DESC"
            activity.getData(true)
        }
        if ("最新上传排列靠后" == code) {
            activity.sort = "ASC"
            activity.getData(true)
        }

        if ("编辑相册名称封面" == code || "编辑相册名称" == code) {
            // The final argument is true only for the name-only label, which opens the sheet
            // without cover editing.
            BottomEditGalleryDialog(view.context, activity.galleryTitle, activity.galleryCover, "编辑相册名称" == code).setOnClickListener(object : BottomEditGalleryDialog.OnClickListener {
                override fun onConfirmClick(name: String, coverId: Int?) {
                    name?.let { activity.requestUpdateTitle(it) }
                }

                override fun onCoverSelect(name: String) {
                    // The typed name is stored before switching to cover selection so it can be
                    // used after a cover is picked.
                    activity.editGalleryName = name
                    // An empty album has no cover to choose, so the mode stays unchanged.
                    if (activity.imageList.isEmpty()) {
                        val toast = Toast.makeText(activity, "当前相册为空，请先添加照片", Toast.LENGTH_SHORT)
                        toast.show()
                        return
                    }
                    activity.changeEdit(2)
                }

            }).show()
        }

        if ("移动照片" == code) {
            // The !! throws if galleryEditDialog is null.
            if (activity.galleryEditDialog!!.photoNumber > 0) {
                activity.changeEdit(1)
            } else {
                myToast("暂无可移动的照片")
            }
        }

        if ("删除相册" == code) {
            DialogUtil.showMsgDialog(view.context, "确定删除吗？", "我再想想", "确定") { dialog, which ->
                dialog.dismiss()
                // which == 1 is the confirm button. Any other value only closes the prompt.
                if (which == 1) {
                    getApi().galleryDelete(activity.folderId)
                            .compose(ioScheduler())
                            .compose(ErrorTransformer<Any>())
                            .compose(rxDialog(view.context, "删除中..."))
                            .subscribe({ o: Any? ->
                                myToast("已删除")
                                // RESULT_OK tells the calling screen that the album was removed
                                // before this one closes.
                                activity.setResult(Activity.RESULT_OK)
                                activity.finish()
                            }) { throwable: Throwable ->
                                throwable.printStackTrace()
                                // The toast appears only when the error carries a message.
                                throwable.message?.let { myToast(it) }
                            }
                }
            }
        }
        if ("批量删除" == code) {
            if (activity.galleryEditDialog!!.photoNumber > 0) {
                activity.changeEdit(3)
            } else {
                myToast("没有可删除的图片")
            }
        }
        if ("下载照片" == code) {
            if (activity.galleryEditDialog!!.photoNumber > 0) {
                activity.changeEdit(4)
            } else {
                myToast("没有可下载的图片")
            }
        }
        // This runs for any code, including one that matches no label. The !! throws if the dialog
        // is null.
        if (activity.galleryEditDialog?.isShowing!!) {
            activity.galleryEditDialog?.dismiss()
        }
    }
}
