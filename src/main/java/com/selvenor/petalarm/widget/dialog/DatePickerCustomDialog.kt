/*
 * Shows a bottom sheet for choosing a custom date range. Taps on the start field, the end field
 * and the mode icon are passed to the listener. The caller fills in chosen dates through
 * setStartTime and setEndTime, which store the Calendar and show the given text. The confirm
 * button then hands both dates to onSubmitClickListener as epoch milliseconds.
 */
package com.selvenor.petalarm.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.selvenor.petalarm.R
import module.ext.myToast
import module.widget.dialog.DialogWrapper
import java.util.Calendar

class DatePickerCustomDialog(context: Context, val listener: OnViewClickListener?) : DialogWrapper(context) {

    var editStartTime: EditText? = null
    var editEndTime: EditText? = null
    var tvConfirm: TextView? = null

    /**
     * These stay null until the matching setter runs; the confirm button checks them rather than
     * the field text.
     */
    var startCalendar: Calendar? = null
    var endCalendar: Calendar? = null

    interface OnViewClickListener {
        fun onModeChangeListener()
        fun onStartTimeClickListener()
        fun onEndTimeClickListener()
        fun onSubmitClickListener(startDate: Long, endDate: Long)
        fun onReSetClickListener()
    }

    /**
     * Stores the date used for submission and shows the text as passed in, without formatting it
     * from the date.
     */
    fun setStartTime(date: Calendar, time: String) {
        startCalendar = date
        editStartTime?.setText(time)
    }

    fun setEndTime(date: Calendar, time: String) {
        endCalendar = date
        editEndTime?.setText(time)
    }

    init {
        val view = View.inflate(context, R.layout.layout_date_custom_range, null)
        contentView(view).width(1f).gravity(Gravity.BOTTOM).animations(R.style.dialog_anim_bottom)
        val ivChangeMode = view.findViewById<ImageView>(R.id.iv_custom_date)
        val ivClose = view.findViewById<ImageView>(R.id.iv_custom_close)
        editStartTime = view.findViewById(R.id.edit_start_time)
        editEndTime = view.findViewById(R.id.edit_end_time)
        editEndTime = view.findViewById(R.id.edit_end_time)
        tvConfirm = view.findViewById(R.id.tv_confirm_rang)

        // The dialog is dismissed before the listener is told to switch mode.
        ivChangeMode.setOnClickListener {
            dismiss()
            listener?.onModeChangeListener()
        }

        ivClose.setOnClickListener {
            dismiss()
        }

        // Dismisses only when both dates are set.
        tvConfirm?.setOnClickListener {
            // The start date is checked first, so when neither date is set only the start prompt
            // appears. Reaching else means both are non-null, so the !! calls cannot throw.
            when {
                startCalendar == null -> {
                    myToast("请选择起始时间")
                    return@setOnClickListener
                }
                endCalendar == null -> {
                    myToast("请选择截止时间")
                    return@setOnClickListener
                }
                else -> {
                    dismiss()
                    listener?.onSubmitClickListener(startCalendar?.timeInMillis!!, endCalendar?.timeInMillis!!)
                }
            }
        }

        editStartTime?.setOnClickListener {
            listener?.onStartTimeClickListener()
        }
        editEndTime?.setOnClickListener {
            listener?.onEndTimeClickListener()
        }
    }
}
