/*
 * Fetches a pet's daily records over a start-to-end range and gives the list to a MonthRecordView.
 */
package com.selvenor.petalarm.ui.daily_record.persenter

import com.selvenor.petalarm.ui.daily_record.BasePresenter
import com.selvenor.petalarm.ui.daily_record.view.MonthRecordView
import module.ext.ioScheduler
import module.net.exception.ErrorTransformer
import module.net.exception.ExceptionHandle
import module.net.getApi

class MonthRecordPresenter(v: MonthRecordView) : BasePresenter<MonthRecordView>(v) {

    fun getDailyData(pet_id: Int, page: Int, startTime: String, endTime: String) {
        getApi().dailyRecordList(pet_id, page, emptyMap(), startTime, endTime)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {
            }
            .subscribe({
                v.ShowData(it)
            }, {
                // Only ExceptionHandle.ResponseThrowable errors reach the view, with their code
                // and an empty string when msg is null. Any other throwable is only printed.
                it.printStackTrace()
                (it as? ExceptionHandle.ResponseThrowable)?.let { e -> v.ShowDataFailure(e.code, e.msg ?: "") }
            })
    }
}
