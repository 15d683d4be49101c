/*
 * Asks the user to sign in. The sign button closes this prompt and then calls sign(), which posts
 * userSign. On success it shows a SignDialog with the streak days and points from the SignBean and
 * calls the optional callback's signSuccess. On failure it shows a toast with the error and calls
 * signError. The callback must be set through setSignCallBackListener before the click, or no one
 * is notified.
 */
package com.selvenor.petalarm.ui.sign

import android.content.Context
import android.view.View

import butterknife.ButterKnife
import butterknife.OnClick

import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.user.view.customview.SignDialog

import module.bean.SignBean
import module.ext.ioScheduler
import module.ext.myToast
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.widget.dialog.DialogWrapper

class ToSignDialog(val context: Context) : DialogWrapper(context) {
    interface OnSignCallBack {
        fun signSuccess()
        fun signError()
    }

    private var callBack: OnSignCallBack? = null
    private var mSignDialog: SignDialog? = null

    init {
        val view = View.inflate(this.context, R.layout.dialog_to_sign, null)
        ButterKnife.bind(this, view)
        contentView(view).width(0.8f)
    }

    fun setSignCallBackListener(callBack: OnSignCallBack) {
        this.callBack = callBack
    }

    @OnClick(R.id.btnToSign, R.id.btnClose)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnClose -> {
                dismiss()
            }
            R.id.btnToSign -> {
                // The prompt closes before the request starts, so the result is shown in
                // SignDialog or a toast rather than in this dialog.
                dismiss()
                sign()
            }

        }
    }


    fun sign() {
        getApi().userSign()
            .compose(ioScheduler()).compose(ErrorTransformer()).doFinally { }.subscribe({
                signSuccess(it)
                callBack?.signSuccess()
            }, {
                it.printStackTrace()
                it.message?.let { it1 ->
                    myToast(it1)
                    // signError runs only when the error has a message; an error whose message is
                    // null reaches neither the toast nor the callback.
                    callBack?.signError()
                }
            })
    }

    private fun signSuccess(bean: SignBean) {
        // The SignDialog is built on the first success and then reused, so a later success shows
        // the text from the first response.
        if (mSignDialog == null) {
            mSignDialog =
                SignDialog(context, "${bean.signSum}天连续签到成功", "+${bean.grow}积分")
        }
        mSignDialog!!.show()
    }
}
