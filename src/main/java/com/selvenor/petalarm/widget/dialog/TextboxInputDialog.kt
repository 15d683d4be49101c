/*
 * Shows an input dialog at 80% width that touches outside don't close, with a title, a hint, a
 * clear button and two action buttons. Cancel and OK don't dismiss the dialog themselves. Instead
 * they pass the underlying dialog to the listener with 0 or 1 respectively, so the caller decides
 * whether to close it and reads the text through getInput.
 */
package com.selvenor.petalarm.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.selvenor.petalarm.R

import module.util.InputUtil
import module.widget.dialog.DialogWrapper

class TextboxInputDialog(val context:Context) :DialogWrapper(context) {
    var listener:DialogInterface.OnClickListener?=null
    @BindView(R.id.tvTitle)
    lateinit var tvTitle:TextView
    @BindView(R.id.etInput)
    lateinit var etInput:EditText
    @BindView(R.id.btnCancel)
    lateinit var btnCancel:TextView
    @BindView(R.id.btnOk)
    lateinit var btnOk:TextView

    init {
        val view:View= LayoutInflater.from(context).inflate(R.layout.dialog_input_textbox,null)
        ButterKnife.bind(this,view)
        contentView(view).width(0.8f).canceledOnTouchOutside(false)
    }

    @OnClick(R.id.btnClear,R.id.btnCancel,R.id.btnOk)
    fun onClick(view:View){
        when(view.id){
            // Clearing leaves the dialog open and does not notify the listener.
            R.id.btnClear -> etInput.setText(null)
            R.id.btnCancel -> listener?.onClick(raw as DialogInterface,0)
            R.id.btnOk -> listener?.onClick(raw as DialogInterface,1)
        }
    }

    fun setTitle(title:CharSequence){
        tvTitle.text = title
    }

    fun setInputHint(hint:String){
        etInput.hint = hint
    }

    fun getInput() = etInput.text.toString()

    fun setInput(input:String){
        etInput.setText(input)
        // Selecting the whole preset text and showing the keyboard means that typing replaces it,
        // for example a preset "abc" is selected from 0 to 3.
        etInput.setSelection(0,input.length)
        InputUtil.showInputManager(context,etInput)
    }

    fun setButtonText(btnCancelText:CharSequence, btnOkText:CharSequence){
        btnCancel.text = btnCancelText
        btnOk.text = btnOkText
    }

    fun setOnClickListener(l: DialogInterface.OnClickListener){
        listener = l
    }
}
