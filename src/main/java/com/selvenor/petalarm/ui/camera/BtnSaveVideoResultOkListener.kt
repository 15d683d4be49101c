/*
 * Stateless shared listener whose only job is closing the video saved dialog.
 */
package com.selvenor.petalarm.ui.camera

import android.content.DialogInterface

object BtnSaveVideoResultOkListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
