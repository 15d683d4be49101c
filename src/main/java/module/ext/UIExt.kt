/*
 * Gathers UI helpers: toasts through Toaster, a loading dialog that is already showing when
 * returned, shared styling for the wheel, date and time pickers, and a two-item bottom sheet for
 * choosing camera or gallery. The date helpers convert between the zero-based months of Calendar
 * and the one-based months of the picker, so callers work with Calendar values in both directions.
 */
package module.ext

import android.content.Context
import android.content.DialogInterface
import com.acmenxd.toaster.Toaster
import com.selvenor.petalarm.R
import java.util.Calendar
import java.util.Calendar.DATE
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR
import module.common.dialog.BottomListDialog
import module.common.dialog.LoadingDialog
import module.util.ResUtil
import module.widget.dialog.DialogWrapper
import wheelpicker.picker.DatePicker
import wheelpicker.picker.TimePicker
import wheelpicker.widget.WheelView

fun myToast(msg: CharSequence) {
    Toaster.show(msg)
}

/**
 * The JvmName is needed because this extension compiles to a static myToast(CharSequence), the
 * same signature as the function above. A null receiver shows nothing.
 */
@JvmName("myToastOf")
fun CharSequence?.myToast() {
    this?.let { myToast(it) }
}

/**
 * The returned dialog is already showing, and the caller must dismiss it, as rxDialog does.
 */
fun loadingDialog(context: Context, msg: String? = null): DialogWrapper {
    return LoadingDialog(context).setMsg(msg).show()
}

fun initWheelView(wheelView: WheelView, items: List<String>?): Unit = with(wheelView) {
    setCycleDisable(true)
    setDividerColor(ResUtil.getColor(context, R.color.colorPrimary))
    setTextSize(14)
    // A null list keeps the wheel's current items.
    items?.let { setItems(it) }
}

/**
 * Calendar months run 0 to 11, but the picker takes 1 to 12. For March, MONTH is 2, the picker
 * gets 3 and reports "3", and onPick receives 2 again. When all three defaults are used, the range
 * starts and ends on today.
 */
fun DatePicker.initDatePicker(selectDate : Calendar = Calendar.getInstance(),
                              startDate : Calendar = Calendar.getInstance(),
                              endDate : Calendar = Calendar.getInstance(),
                              onPick: (picker:DatePicker,year: Int, month: Int, day: Int) -> Unit){
    val picker = this
    picker.setRangeStart(startDate[YEAR], startDate[MONTH] + 1, startDate[DATE])
    picker.setRangeEnd(endDate[YEAR], endDate[MONTH] + 1, endDate[DATE])
    picker.setSelectedItem(selectDate[YEAR], selectDate[MONTH] + 1, selectDate[DATE])
    picker.setDividerColor(ResUtil.getColor(picker.context, R.color.colorPrimary))
    picker.setAnimationStyle(R.style.dialog_anim_bottom)
    picker.setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener(){
        override fun onDatePicked(year: String, month: String, day: String) {
            onPick(picker, year.toInt(), month.toInt() - 1, day.toInt())
        }
    })
}

fun DatePicker.initDatePicker(selectDate : Calendar = Calendar.getInstance(),
                              startDate : Calendar = Calendar.getInstance(),
                              endDate : Calendar = Calendar.getInstance(),
                              onPick: (year: Int, month: Int, day: Int) -> Unit) =
    initDatePicker(selectDate, startDate, endDate) { _, year, month, day -> onPick(year, month, day) }

fun TimePicker.initTimePicker(selectHour : Int,
                              selectMinute : Int,
                              onPick: (hour: Int, minute: Int) -> Unit){
    val picker = this
    picker.setSelectedItem(selectHour, selectMinute)
    picker.setDividerColor(ResUtil.getColor(picker.context, R.color.colorPrimary))
    picker.setAnimationStyle(R.style.dialog_anim_bottom)
    picker.setOnTimePickListener { hour, minute ->
        onPick(hour.toInt(), minute.toInt())
    }
}

/**
 * The receiver is handed back to whichever callback runs. Position 0 calls camera and position 1
 * calls gallery, and the sheet is dismissed before either callback runs.
 */
fun <T> T.showChooseImageDialog(context: Context, camera: (T) -> Unit, gallery: (T) -> Unit) {
    val items = listOf("拍照","从相册获取")
    BottomListDialog(context, items).setOnItemClickListener { dialog: DialogInterface, position: Int ->
        dialog.dismiss()
        when (position) {
            0 -> camera(this)
            1 -> gallery(this)
        }
    }.show()
}
