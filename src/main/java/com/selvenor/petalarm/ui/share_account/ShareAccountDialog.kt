/*
 * Shows an invitation from another user to join their shared account. setData fills in the avatar
 * and the invitation text from a UserInfoBean. The apply button sends shareAccountApply with the
 * token given to the constructor; on success it shows a toast and closes. On failure the dialog
 * stays open and shows the error message.
 */
package com.selvenor.petalarm.ui.share_account

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.selvenor.petalarm.R

import module.bean.UserInfoBean
import module.ext.ioScheduler
import module.ext.myToast
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.image.ImageManager
import module.widget.dialog.DialogWrapper

/**
 * 共享账号对话框
 *
 */
class ShareAccountDialog(context: Context, private val token: String) : DialogWrapper(context) {
    @BindView(R.id.ivAvatar)
    lateinit var ivAvatar: ImageView

    @BindView(R.id.tvInfo)
    lateinit var tvInfo: TextView

    init {
        val view = View.inflate(context, R.layout.dialog_share_account, null)
        ButterKnife.bind(this, view)
        contentView(view).width(0.8f).canceledOnTouchOutside(false)
    }

    @OnClick(R.id.btnOp, R.id.btnClose)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnClose -> {
                dismiss()
            }
            R.id.btnOp -> {
                getApi().shareAccountApply(token).compose(ioScheduler()).compose(ErrorTransformer())
                    .subscribe({
                        myToast("已申请")
                        dismiss()
                    }) {
                        it.printStackTrace()
                        // An error with a null message shows no toast and leaves the dialog open.
                        it.message?.let { it1 -> myToast(it1) }
                    }
            }
        }
    }

    fun setData(bean: UserInfoBean) {
        ImageManager.loadCircleImage(bean.avatar, ivAvatar)
        tvInfo.text = "“${bean.nickname}”邀请您加入\nTA的共享账号"
    }


}
