/*
 * Collects a positive quantity and a date for a store item, then submits them through
 * storeGoodsUse with store_id. The date lives in a mutable Calendar that starts at the current
 * time, and both setDataEdit and the date picker change it while the tvDate label mirrors it. Save
 * validates first, and on success it dismisses the dialog and calls onSave, which subclasses
 * override to react.
 */
package com.selvenor.petalarm.widget.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.selvenor.petalarm.R

import java.util.Calendar

import module.ext.ConfigExt
import module.ext.initDatePicker
import module.ext.ioScheduler
import module.ext.myToast
import module.net.getApi
import module.net.exception.ErrorTransformer
import module.util.TimeUtil
import module.widget.dialog.DialogWrapper

import wheelpicker.picker.DatePicker

open class StockEditDialog(
    val context: Context,
    val store_id:Int,
    val unit:String
    ) :DialogWrapper(context){

    @BindView(R.id.etWeight)
    lateinit var etWeight: EditText
    @BindView(R.id.tv_stock_unit)
    lateinit var tvUnit:TextView
    @BindView(R.id.tvDate)
    lateinit var tvDate:TextView

    private var weight:Float = 0f
    private val date= Calendar.getInstance()
    /**
     * now is a separate Calendar holding date's starting time, so later edits to date leave the
     * upper bound used by inputCheck unchanged.
     */
    private val now = Calendar.getInstance().apply { timeInMillis = date.timeInMillis }

    init {
        val view = View.inflate(this.context, R.layout.dialog_stock_edit,null)
        ButterKnife.bind(this,view)
        contentView(view).width(0.9f)
        tvDate.text = TimeUtil.long2String("yyyy-MM-dd",now.timeInMillis)
        tvUnit.text = unit
    }

    open fun onSave(){

    }

    @OnClick(R.id.btnSave, R.id.llTitle, R.id.btnCancel)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnCancel -> dismiss()
            R.id.llTitle -> {
                val picker = DatePicker(context as Activity)
                // setDataEdit can set a time of 0, which counts as no date, so the picker then
                // opens at today rather than at the epoch.
                val calendar = if (date.timeInMillis == 0L) {
                    Calendar.getInstance()
                } else {
                    date
                }
                // Only year, month and day are replaced, and the time of day already in date is
                // kept for the after(now) check.
                picker.initDatePicker(calendar, ConfigExt.getCalendar()) { year: Int, month: Int, day: Int ->
                    date[Calendar.YEAR] = year
                    date[Calendar.MONTH] = month
                    date[Calendar.DATE] = day
                    tvDate.text = TimeUtil.long2String("yyyy-MM-dd", date.timeInMillis)
                }
                picker.show()
            }
            R.id.btnSave -> {
                if (!inputCheck()) return
                val dialog = this
                // The date goes out as the label's yyyy-MM-dd text, and weight is the value
                // inputCheck has just parsed.
                getApi().storeGoodsUse(store_id,weight,tvDate.text.toString())
                    .compose(ioScheduler())
                    .compose(ErrorTransformer())
                    .subscribe({
                        myToast("提交成功")
                        dialog.dismiss()
                        dialog.onSave()
                    },{
                        it.printStackTrace()
                        if (it.message != null) myToast(it.message!!)
                    })
            }
        }
    }

    /**
     * 设置日期和重量
     */
    fun setDataEdit(weight:Double,time:Long){
        etWeight.setText(weight.toString())
        // A time of 0 still lands in date but leaves the label showing its previous text.
        date.timeInMillis = time
        if (time != 0L) tvDate.text = TimeUtil.long2String("yyyy-MM-dd", date.timeInMillis)
    }

    private fun inputCheck():Boolean{
        try {
            weight = etWeight.text.toString().trim().toFloat()
        } catch (e: Exception) {
            myToast("请输入格式正确的数")
            return false
        }

        // "abc" already fails toFloat above, while "0" or "-2" parse and are rejected here.
        if (weight<=0.0f){
            myToast("请输入大于0的数")
            return false
        }

        if (date.after(now)){
            myToast("时间不能大于今天")
            return false
        }

        if (tvDate.text == "请选择") {
            myToast("请选择日期")
            return false
        }

        return true
    }
}
