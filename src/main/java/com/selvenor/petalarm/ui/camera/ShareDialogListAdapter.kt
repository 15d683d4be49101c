/*
 * Fills ShareDialog's list with string items, creating each row as a ListViewHolder tied to the
 * given dialog instance.
 */
package com.selvenor.petalarm.ui.camera

import android.view.ViewGroup
import module.widget.MyRVAdapter

class ShareDialogListAdapter(val dialog: ImageEditActivity.ShareDialog) : MyRVAdapter<String>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageEditActivity.ShareDialog.ListViewHolder {
        return dialog.ListViewHolder(parent)
    }

}
