/*
 * Selection callback for the filter tab views; it reads the first selected view and nothing else.
 */
package com.selvenor.petalarm.ui.camera

import android.view.View

object FilterViewSelectListener : Function4<View?, List<View>, Boolean, Boolean, Unit> {
    override fun invoke(
        selectView: View?,
        selectViewList: List<View>,
        isSelected: Boolean,
        isAllSelected: Boolean
    ) {
        val view = selectViewList.first()
    }

}
