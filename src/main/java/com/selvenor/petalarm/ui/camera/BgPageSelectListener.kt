/*
 * Scrolls the background pager, with animation, to the page of the tab the user selected.
 */
package com.selvenor.petalarm.ui.camera

class BgPageSelectListener(
    private val activity: ImageMattingBGActivity
) : Function4<Int, List<Int>, Boolean, Boolean, Unit> {
    override fun invoke(
        index: Int,
        selectIndexList: List<Int>,
        isSelected: Boolean,
        isAllSelected: Boolean
    ) {
        val curIndex = selectIndexList.first()
        // Ignores indexes outside the view list: with 3 pages, an index of 3 does nothing.
        if (activity.backgroudViewList.size != 0 && curIndex < activity.backgroudViewList.size)
            activity.backgroudVpList.setCurrentItem(curIndex, true)

    }

}
