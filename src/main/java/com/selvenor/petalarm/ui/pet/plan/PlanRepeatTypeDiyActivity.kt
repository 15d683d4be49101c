/*
 * Lets the user build a custom repeat rule from a unit and a count, and hands both back to the
 * caller as the extras "repeatType" and "frequency". The unit is stored 1-based and used, minus
 * one, as an index into ConfigExt.repeatTypeUnitList() and itemMax. The count is driven by a wheel
 * whose 0-based index maps to frequency index+1. Every change runs setFrequency and setTip, so
 * both labels stay in step with the two fields.
 */
package com.selvenor.petalarm.ui.pet.plan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import butterknife.OnClick

import com.selvenor.petalarm.R

import module.base.BaseActivity
import module.bean.KVBean
import module.ext.ConfigExt
import module.ext.initWheelView
import module.widget.dialog.DialogUtil

import wheelpicker.widget.WheelView

class PlanRepeatTypeDiyActivity : BaseActivity() {
    override fun getContentViewId(): Int = R.layout.activity_plan_repeat_type_diy

    /**
     * 1-based unit index; subtract one before indexing the unit lists or itemMax.
     */
    private var repeatType = 1
    private var frequency = 1

    override fun initData(savedInstanceState: Bundle?) {
        title = "重复-自定义"

        val wvFrequency: WheelView = findViewById(R.id.wvFrequency)
        initWheelView(wvFrequency, null)
        // The wheel index is 0-based, so picking index 4 sets frequency to 5.
        wvFrequency.setOnItemSelectListener { index ->
            frequency = index+1
            setFrequency()
            setTip()
        }

        // setRepeatType resets frequency to 1 and rebuilds the wheel, so the incoming frequency
        // has to be read after this call or it would be overwritten.
        setRepeatType(intent.getIntExtra("repeatType", repeatType))
        frequency = intent.getIntExtra("frequency", frequency)
        // A missing or non-positive extra falls back to 1, the lowest wheel entry.
        if (frequency < 1) {
            frequency = 1
        }
        setFrequency()
        // Moves the wheel to the restored count; for example, frequency 5 selects index 4.
        findViewById<WheelView>(R.id.wvFrequency).selectedIndex = frequency-1
        setTip()
    }

    private fun setRepeatType(repeatType: Int) {
        this.repeatType = repeatType
        if (this.repeatType < 1) {
            this.repeatType = 1
        }
        // A new unit has a different range, so the count restarts at 1 to stay inside it.
        frequency = 1
        findViewById<TextView>(R.id.tvRepeatType).text = ConfigExt.repeatTypeUnitList()[this.repeatType -1]
        setFrequency()
        val wvFrequency: WheelView = findViewById(R.id.wvFrequency)
        var list = ArrayList<String>()
        // Wheel items run from 1 to itemMax for the unit; repeatType 2 gives "1" through "12".
        for (i in 1.. (itemMax[this.repeatType-1])) {
            list.add(i.toString())
        }
        wvFrequency.setItems(list)
        wvFrequency.selectedIndex = 0
        setTip()
    }

    private fun setFrequency() {
        findViewById<TextView>(R.id.tvFrequency).text = "$frequency${ConfigExt.repeatTypeUnitList()[repeatType-1]}"
    }

    private fun setTip() {
        findViewById<TextView>(R.id.tvTip).text = ("将每$frequency${ConfigExt.repeatTypeUnitList()[repeatType-1]}提醒一次")
    }

    @OnClick(R.id.llRepeatType, R.id.btnOpenVip)
    fun onClick(view: View) {
        when (view.id) {
            R.id.llRepeatType -> {
                // The picker offers entries from index 1 of repeatTypeList and opens on the entry
                // for the current repeatType. Picked position index maps back to unit index+1, so
                // the first offered entry becomes repeatType 1.
                DialogUtil.showPickerDialog(mContext as Activity, ConfigExt.repeatTypeList()[repeatType], ArrayList<KVBean>().apply {
                    for (i in 1 until ConfigExt.repeatTypeList().size) {
                        add(KVBean(ConfigExt.repeatTypeList()[i], i.toString()))
                    }
                }) { index, item ->
                    setRepeatType(index+1)
                }
            }
            R.id.btnOpenVip -> {
                setResult(Activity.RESULT_OK, Intent()
                        .putExtra("repeatType", repeatType)
                        .putExtra("frequency", frequency)
                )
                finish()
            }
        }
    }

    companion object {
        /**
         * Largest selectable count per unit, indexed by repeatType-1.
         */
        private val itemMax = listOf(30, 12, 10, 4)
    }
}
