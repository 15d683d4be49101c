/*
 * Lets the user replace a background image by taking a photo or picking one from the album, or
 * opens the decoration lists instead. A selected image is first uploaded through
 * UploadFileManager, and the returned value is then sent with upReplace. The progress dialog shown
 * before the upload is dismissed in every outcome: success, error, or an empty upload result.
 */
package com.selvenor.petalarm.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import butterknife.OnClick
import com.luck.picture.lib.entity.LocalMedia
import com.selvenor.petalarm.R
import module.base.BaseActivity
import module.ext.ioScheduler
import module.ext.myToast
import module.net.UploadFileManager
import module.net.exception.ErrorTransformer
import module.net.getApi

class ChangeBacksActivity : BaseActivity() {

    private var avatar = ""

    override fun getContentViewId(): Int {
        return R.layout.activity_change_back
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("更换背景")
        getData()
    }

    @OnClick(R.id.llCamera, R.id.llAlbum, R.id.llSystem)
    fun onClick(view: View) {
        when (view.id) {
            R.id.llCamera ->
                selectImageCamera()
            R.id.llAlbum ->
                selectImageGallery(1)
            R.id.llSystem -> {
                // Opens the decoration screen on its third tab (index 2), the space background
                // list.
                startActivity(Intent(this, IndividuationActivity::class.java)
                        .putExtra("choseCurrentItem", 2))
            }
        }
    }

    private fun commit(list: List<String>) {
        // Only the first uploaded value is sent; the caller passes this list only when it is not
        // empty.
        getApi().upReplace(list[0])
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally {

                }
                .subscribe({
                    myToast("设置成功")
                    setResult(Activity.RESULT_OK)
                    uploadEnd()
                }, {
                    it.printStackTrace()
                    it.message?.run { myToast(this) }
                    uploadEnd()
                })
    }

    private fun uploadEnd() {
        dismissProgressDialog()
    }

    override fun onImageSelected(paths: MutableList<String>, list: List<LocalMedia>) {
        super.onImageSelected(paths, list)
        // Only the first selected path is used, even if several were picked.
        avatar = paths[0]
        showProgressDialog("图片上传中...")
        UploadFileManager.get().upload(mutableListOf(avatar), {
            // An empty upload result leaves nothing to commit, so only the dialog is closed.
            if (it.isEmpty()) {
                uploadEnd()
            } else {
                commit(it)
            }
        }, {
            uploadEnd()
        })
    }

    override fun onBackPressedSupport() {
        // Back always reports RESULT_OK, whether or not a new background was set.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
