/*
 * Closes the user's account after a confirmation dialog, then logs the user out. Nothing reaches
 * the server unless the dialog's confirm button is chosen. On failure, the error message is shown
 * as a toast and the user stays signed in.
 */
package com.selvenor.petalarm.ui.main

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import butterknife.OnClick
import com.selvenor.petalarm.R
import module.base.App
import module.base.BaseActivity
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.widget.dialog.DialogUtil

/**
 * 注销账户
 */
@SuppressLint("CheckResult")
class CloseAccountActivity : BaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_close_account
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("注销账号")
    }

    @OnClick(R.id.btnSave)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnSave -> {
                // The dialog is dismissed for either button. Only the confirm choice goes on to
                // the destroyAccount request.
                DialogUtil.showMsgDialog(
                    mContext,
                    "是否要注销账号？",
                    getString(R.string.btn_cancel),
                    "注销"
                ) { dialog: DialogInterface, i: Int ->
                    dialog.dismiss()
                    // 1 is the confirm button
                    if (i == 1) {
                        getApi()
                            .destroyAccount()
                            .compose(ioScheduler())
                            .compose(ErrorTransformer())
                            .compose(rxDialog(mContext))
                            .subscribe(
                                { mmui: Any? ->
                                    myToast("注销成功")
                                    // Logout follows only a successful response, so a failed
                                    // request leaves the session in place.
                                    App.get().logout(mContext)
                                }
                            ) { throwable: Throwable ->
                                throwable.printStackTrace()
                                throwable.message?.let { myToast(it) }
                            }
                    }
                }
            }
        }
    }

}
