/*
 * Shows a full-width dialog anchored to the bottom of the screen with two choices. Tapping either
 * choice dismisses the dialog and opens PostQaEditActivity from the given activity. A post uses
 * request code 40 and isPost true, and a Q&A entry uses 41 and isPost false, so the activity's
 * result handling can tell the two apart.
 */
package com.selvenor.petalarm.widget.dialog

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View

import butterknife.ButterKnife
import butterknife.OnClick

import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.social.PostQaEditActivity

import module.widget.dialog.DialogWrapper

import org.jetbrains.anko.startActivityForResult

class SquareAddDialog(context:Context,val activity: Activity)
    :DialogWrapper(context){
    init {
        val view = View.inflate(context,R.layout.dialog_add_post,null)
        ButterKnife.bind(this,view)
        contentView(view).width(1f).gravity(Gravity.BOTTOM).animations(R.style.dialog_anim_bottom)
    }

    @OnClick(R.id.btnAddPost,R.id.btnAddQA)
    fun onClick(view: View) {
        dismiss()
        when (view.id) {
            R.id.btnAddPost ->
                activity.startActivityForResult<PostQaEditActivity>(40,"isPost" to true)
            R.id.btnAddQA ->
                activity.startActivityForResult<PostQaEditActivity>(41,"isPost" to false)
        }
    }
}
