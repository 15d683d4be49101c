/*
 * Fetches the available daily record types, on the ioScheduler and through ErrorTransformer, and
 * passes them to a SelectRecordTypeView.
 */
package com.selvenor.petalarm.ui.daily_record.persenter

import com.selvenor.petalarm.ui.daily_record.BasePresenter
import com.selvenor.petalarm.ui.daily_record.view.SelectRecordTypeView
import module.ext.ioScheduler
import module.net.exception.ErrorTransformer
import module.net.getApi

class SelectRecordTypePresenter(v: SelectRecordTypeView) : BasePresenter<SelectRecordTypeView>(v) {

    fun getTypeData() {
        getApi().getDailyRecordTypes()
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally {
                }
                .subscribe({
                    v.ShowData(it)
                }, {
                    it.printStackTrace()
                    // As in the other presenters, the failure callback fires only when the
                    // throwable has a message.
                    it.message?.let { it1 -> v.ShowDataFailure(it1) }
                })
    }
}
