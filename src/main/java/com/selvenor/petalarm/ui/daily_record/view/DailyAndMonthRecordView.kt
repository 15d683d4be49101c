/*
 * Callbacks that DailyAndMonthRecordPresenter delivers: the range result, the single-date result,
 * or an error message.
 */
package com.selvenor.petalarm.ui.daily_record.view

import com.selvenor.petalarm.ui.daily_record.BaseView
import module.bean.DailyRecordListBean

interface DailyAndMonthRecordView : BaseView {
    /**
     * startTime, endTime and isFirstShowData are the values getDailyData was called with.
     */
    fun ShowData(dailyRecordListBeans: List<DailyRecordListBean>, startTime: String, endTime: String, isFirstShowData: Boolean)

    fun ShowDataFailure(message: String)

    fun showDataNow(dailyRecordListBeans: List<DailyRecordListBean>)
}
