/*
 * Shows either the background layout or the filter layout, depending on which tab is selected.
 */
package com.selvenor.petalarm.ui.camera

import android.view.View

class TabSwitchListener(
    private val activity: ImageMattingBGActivity
) : Function4<Int, List<Int>, Boolean, Boolean, Unit> {
    override fun invoke(
        index: Int,
        selectIndexList: List<Int>,
        isSelected: Boolean,
        isAllSelected: Boolean
    ) {

        // Only the first selected index counts. Index 0 shows backgrounds and hides filters, and 1
        // does the reverse. Any other index leaves both layouts as they are.
        when (selectIndexList.first()) {
            0 -> {
                activity.backgroudLayout.visibility = View.VISIBLE
                activity.filterLayout.visibility = View.GONE
            }
            1 -> {
                activity.backgroudLayout.visibility = View.GONE
                activity.filterLayout.visibility = View.VISIBLE
            }
        }
    }

}
