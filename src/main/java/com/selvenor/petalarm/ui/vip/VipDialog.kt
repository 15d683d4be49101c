/*
 * Shows a dialog built from dialog_vip_tip whose open button dismisses it and starts VipActivity,
 * and whose close button only dismisses it.
 */
package com.selvenor.petalarm.ui.vip

import android.content.Context
import android.view.View

import butterknife.ButterKnife
import butterknife.OnClick

import com.selvenor.petalarm.R

import module.widget.dialog.DialogWrapper

import org.jetbrains.anko.startActivity

class VipDialog(val context: Context) : DialogWrapper(context) {

    init {
        val view = View.inflate(context, R.layout.dialog_vip_tip, null)
        // Binding to the inflated view is what wires the @OnClick handler below to its buttons.
        ButterKnife.bind(this, view)
        contentView(view).width(0.8f)
    }

    @OnClick(R.id.btnOpenVip, R.id.btnClose)
    fun onClick(v: View) {
        when (v.id) {
            R.id.btnOpenVip -> {
                dismiss()
                context.startActivity<VipActivity>()
            }
            R.id.btnClose -> dismiss()
        }
    }
}
