/*
 * Modal dialog showing an icon and up to two description lines taken from a DevPlanAdapter.Item.
 * The constructor inflates the layout, attaches it with a width factor of 0.8 and wires the OK
 * button to dismiss; setDes fills the views before the dialog is shown.
 */
package com.selvenor.petalarm.ui.user

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.user.adapter.DevPlanAdapter
import module.widget.dialog.DialogWrapper

class ReceivedSuccessDialog(val context: Context) : DialogWrapper(context) {
    private var icon: ImageView? = null
    private var tvDes1: TextView? = null
    private var tvDes2: TextView? = null
    private var tvOK: TextView? = null

    init {
        View.inflate(context, R.layout.dialog_received_success, null).apply {
            // The labeled this@ receiver targets the dialog rather than the inflated View, which
            // is the receiver inside apply.
            this@ReceivedSuccessDialog.contentView(this).width(0.8f)
            icon = findViewById(R.id.iv_icon_lv_dialog)
            tvDes1 = findViewById(R.id.tv_lv_des_1_dialog)
            tvDes2 = findViewById(R.id.tv_lv_des_2_dialog)
            tvOK = findViewById(R.id.tvOK)
            tvOK?.setOnClickListener {
                dismiss()
            }
        }
    }

    fun setDes(item: DevPlanAdapter.Item) {
        icon?.setImageResource(item.imageIconRes)
        tvDes1?.text = item.des1
        tvDes2?.text = item.des2
        // An empty second description hides its line; this call never makes that line visible
        // again.
        if (TextUtils.isEmpty(item.des2)) {
            tvDes2?.visibility = View.GONE
        }
    }

}
