/*
 * Shows a location-permission dialog in which confirm dismisses it and then notifies an optional
 * OnPermissionCallBack, while cancel only dismisses it. With no callback set, confirming behaves
 * the same as cancelling.
 */
package com.selvenor.petalarm.widget.dialog

import android.content.Context
import android.view.View

import butterknife.ButterKnife
import butterknife.OnClick

import com.selvenor.petalarm.R

import module.widget.dialog.DialogWrapper

class PermissionLocationDialog(val context: Context) :
    DialogWrapper(context) {
    private var callBack: OnPermissionCallBack? = null

    init {
        val view = View.inflate(context, R.layout.dialog_permission_location, null)
        ButterKnife.bind(this, view)

        contentView(view)
            .width(0.9F)
    }

    /**
     * Only one callback is kept; a later call replaces it.
     */
    fun setPermissionCallBackListener(callBack: OnPermissionCallBack) {
        this.callBack = callBack
    }

    @OnClick(R.id.iv_location_permission_confirm, R.id.tv_location_permission_cancel)
    fun onClick(view: View) {
        when (view.id) {
            R.id.iv_location_permission_confirm -> {
                // Dismissal runs before onConfirm, so the callback runs after the dialog has been
                // told to close.
                dismiss()
                if (callBack != null){
                    callBack!!.onConfirm()
                }
            }
            R.id.tv_location_permission_cancel -> {
                dismiss()
            }
        }
    }

    interface OnPermissionCallBack {
        fun onConfirm()
    }
}
