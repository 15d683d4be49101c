/*
 * Collects a stock type name in a dialog that takes 90% of the screen width. Cancel simply
 * dismisses it. Save runs inputCheck and, only if that passes, passes the raw text to onSave and
 * then dismisses. Subclasses override onSave to use the name, and onChosePet is an empty hook that
 * nothing here calls.
 */
package com.selvenor.petalarm.ui.stock

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.selvenor.petalarm.R

import module.ext.myToast
import module.widget.dialog.DialogWrapper

/**
 * 创建囤货类型
 *
 */
open class StockTypeEditDialog(val context: Context) : DialogWrapper(context) {
    /**
     * This is assigned in init from the inflated layout before any button can be pressed.
     */
    var etStockType: EditText

    init {
        val contentView = View.inflate(context, R.layout.dialog_stock_type_edit, null)
        contentView(contentView).width(0.9f)
        etStockType = contentView.findViewById(R.id.etStockType)
        contentView.findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }

        contentView.findViewById<TextView>(R.id.btnSave).setOnClickListener {
            if (inputCheck()) {
                onSave(etStockType.text.toString())
                dismiss()
            }
        }

    }

    open fun onChosePet() {}

    open fun onSave(text: String) {}


    /**
     * Rejects empty text and text longer than 10 characters, each with a toast. For example, 11
     * characters are refused. The text is not trimmed, so spaces count toward the limit. Any
     * exception returns false without a toast.
     */
    private fun inputCheck(): Boolean {
        try {
            if (etStockType.text.toString().isNullOrEmpty()) {
                myToast("请输入物品名称")
                return false
            } else if (etStockType.text.toString().length > 10) {
                myToast("您输入字数过多")
                return false
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }
}
