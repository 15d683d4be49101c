/*
 * Loads a pet's daily record list from the API and hands it to a DailyAndMonthRecordView. Both
 * methods send the request through ioScheduler and ErrorTransformer, then pass the view either the
 * list or the error's message. getDailyData asks for a start-to-end range, while getDailyNowData
 * asks for a single date.
 */
package com.selvenor.petalarm.ui.daily_record.persenter

import com.selvenor.petalarm.ui.daily_record.BasePresenter
import com.selvenor.petalarm.ui.daily_record.view.DailyAndMonthRecordView
import module.ext.ioScheduler
import module.net.exception.ErrorTransformer
import module.net.getApi

class DailyAndMonthRecordPresenter(v: DailyAndMonthRecordView) : BasePresenter<DailyAndMonthRecordView>(v) {

    fun getDailyData(pet_id: Int, page: Int, startTime: String, endTime: String, isFirstShowData: Boolean) {
        getApi().dailyRecordList(pet_id, page, emptyMap(), startTime, endTime)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
            }
            .subscribe({
                // The range and isFirstShowData are passed back unchanged, so the view can tell
                // which request this result answers.
                v.ShowData(it, startTime, endTime, isFirstShowData)
            }, {
                it.printStackTrace()
                // An error with a null message is only printed, and the view is not told about it.
                it.message?.let { it1 -> v.ShowDataFailure(it1) }
            })
    }

    fun getDailyNowData(pet_id: Int, page: Int, currentDate: String) {
        getApi().dailyRecordList(pet_id, page, emptyMap(), "$currentDate")
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { }
            .subscribe({
                v.showDataNow(it)
            }, {
                it.printStackTrace()
                it.message?.let { it1 -> v.ShowDataFailure(it1) }
            })
    }
}
