/*
 * Date-picker callback for the add-mark dialog. It copies the picked year, month and day into the
 * dialog's Calendar, flags the time as set and shows the date in the dialog as yyyy.MM.dd.
 */
package com.selvenor.petalarm.ui.main.fragment

import java.util.Calendar
import module.ext.formatDay
import wheelpicker.picker.DatePicker

internal class AddMarkDialogDateListener(private val dialog: HomeFragment.AddMarkDialog) : (DatePicker, Int, Int, Int) -> Unit{
    override fun invoke(view: DatePicker, year: Int, month: Int, day: Int) {
        dialog.isTimeSet = true
        dialog.date.set(Calendar.YEAR, year)
        dialog.date.set(Calendar.MONTH, month)
        dialog.date.set(Calendar.DAY_OF_MONTH, day)
        dialog.tvTime.text = dialog.date.timeInMillis.formatDay("yyyy.MM.dd")
    }

}
