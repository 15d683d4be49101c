/*
 * A dialog 0.8 of the window wide that shows the progress of a photo move and, once the caller
 * calls showConfirmLayout, swaps to a confirm section. Its confirm action closes the host Activity
 * with RESULT_OK, while the detail action only dismisses the dialog.
 */
package com.selvenor.petalarm.ui.gallery.dialog

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.ButterKnife
import butterknife.OnClick
import com.selvenor.petalarm.R
import module.widget.dialog.DialogWrapper

class PhotoMoveDialog(context: Activity,size: Int) : DialogWrapper(context) {

    val context: Activity
    private var llDetail: LinearLayout? = null
    private var llConfirm: LinearLayout? = null
    val size: Int


    init {
        this.context = context
        this.size = size

        val view: View = View.inflate(context, R.layout.dialog_photo_move, null)
        ButterKnife.bind(this,view)

        contentView(view).width(0.8f)

        val tvMoveNum = view.findViewById<TextView>(R.id.tv_move_num)
        // The counter is written once as item 1 of size, and nothing in this class updates it
        // afterwards.
        tvMoveNum.text = "正在移动1/$size"
        llDetail = view.findViewById(R.id.ll_detail)
        llConfirm = view.findViewById(R.id.ll_confirm)
    }

    @OnClick(R.id.tv_action_detail,R.id.tv_confirm)
    fun onClick(view:View){
        when(view.id){
            R.id.tv_action_detail ->{
                dismiss()
            }
            R.id.tv_confirm ->{
                dismiss()
                // The result is set before finish so it reaches the Activity that started this
                // one.
                context.setResult(Activity.RESULT_OK)
                context.finish()
            }
        }
    }

    /**
     * The fields are nullable, so if either view id is missing from the layout this call does
     * nothing for that view.
     */
    fun showConfirmLayout(){
        llDetail?.visibility = View.GONE
        llConfirm?.visibility = View.VISIBLE
    }
}
