/*
 * Callbacks that MonthRecordPresenter delivers: the record list, or a response error's code and
 * message.
 */
package com.selvenor.petalarm.ui.daily_record.view

import com.selvenor.petalarm.ui.daily_record.BaseView
import module.bean.DailyRecordListBean

interface MonthRecordView : BaseView {
    fun ShowData(dailyRecordListBeans: List<DailyRecordListBean>)

    fun ShowDataFailure(code: Int,message: String)
}
