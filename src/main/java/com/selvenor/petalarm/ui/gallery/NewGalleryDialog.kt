/*
 * Shows a dialog that takes a gallery title and, on confirm, sends it through
 * getApi().albumFolderAdd, reporting the outcome to an OnAddGalleryCallBack. The constructor
 * inflates the layout and wires the cancel and confirm buttons to onClick. A listener set with
 * setAddGalleryBackListener hears only requests that finish after it is set. sign() reports the
 * getApi().userSign call through the same callback.
 */
package com.selvenor.petalarm.ui.gallery

import android.content.Context
import android.view.View
import android.widget.EditText
import butterknife.ButterKnife
import butterknife.OnClick
import com.selvenor.petalarm.R
import module.ext.ioScheduler
import module.ext.myToast
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.util.TextUtil
import module.widget.dialog.DialogWrapper

class NewGalleryDialog(val context: Context) : DialogWrapper(context) {
    private var callBack: OnAddGalleryCallBack? = null
    private var edtGalleryTitle: EditText? = null

    init {
        val view = View.inflate(context, R.layout.dialog_new_grally, null)
        // This binding routes bnCancel and bnSure clicks to onClick; without it neither button
        // responds.
        ButterKnife.bind(this, view)
        contentView(view).width(0.9f)
        edtGalleryTitle = view.findViewById(R.id.edtGalleryTitle)
    }

    fun setAddGalleryBackListener(callBack: OnAddGalleryCallBack) {
        this.callBack = callBack
    }

    @OnClick(R.id.bnCancel, R.id.bnSure)
    fun onClick(view: View) {
        when (view.id) {
            R.id.bnCancel -> {
                dismiss()
            }
            R.id.bnSure -> {
                // If the field is null, Kotlin's nullable toString yields the text "null", which
                // passes the empty check.
                val title = edtGalleryTitle?.text.toString()
                // An empty title shows a toast and returns before any request, leaving the dialog
                // open.
                if (TextUtil.isEmpty(title)) {
                    myToast("标题不能为空")
                    return
                }
                getApi().albumFolderAdd(title).compose(ioScheduler()).compose(ErrorTransformer<Any>())
                        .doFinally {
                            dismiss()
                            edtGalleryTitle?.setText("")
                        }
                        .subscribe({ result ->
                            callBack?.addSuccess()
                            dismiss()
                        }, { error ->
                            error.printStackTrace()
                            error.message?.let {
                                myToast(it)
                            }
                            // addError fires even when the error has no message to toast.
                            callBack?.addError()
                        })
                return
            }
        }
    }

    fun sign() {
        getApi().userSign().compose(ioScheduler()).compose(ErrorTransformer())
                .doFinally {
                }
                .subscribe({ result ->
                    callBack?.addSuccess()
                }, { error ->
                    error.printStackTrace()
                    // Unlike the add path, addError runs here only when the error carries a
                    // message.
                    error.message?.let {
                        myToast(it)
                        callBack?.addError()
                    }
                })
    }

    interface OnAddGalleryCallBack {
        fun addSuccess()
        fun addError()
    }
}
