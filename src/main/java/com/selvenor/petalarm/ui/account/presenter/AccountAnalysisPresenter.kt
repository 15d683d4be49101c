/*
 * Fetches one pet's monthly account summary for a year, month and type on the I/O scheduler, then
 * hands the book count, total amount and book list to the view. On error it prints the trace,
 * toasts any message and shows the error state.
 */
package com.selvenor.petalarm.ui.account.presenter

import com.selvenor.petalarm.ui.account.AnalysisView
import module.ext.ioScheduler
import module.ext.myToast
import module.net.getApi
import module.net.exception.ErrorTransformer

class AccountAnalysisPresenter(private val view: AnalysisView) {
    fun requestData(petId: Int, year: Int, month: Int, type: String) {
        getApi().accountMonthSummary(petId, year, month, type)
                .compose(ioScheduler())
                .compose(ErrorTransformer())
                .doFinally { view.stopRefresh() }
                .subscribe({
                    // A null book list is reported as the count "0" rather than "null".
                    val count = if (it.books == null) "0" else it.books?.size.toString()
                    view.showBasicInfo(count, "${it.total_amount}")
                    view.showRankingList(it.books)
                    view.showPercentage(it.books)
                }, {
                    it.printStackTrace()
                    it.message?.let { it1 -> myToast(it1) }
                    view.showError()
                })
    }
}
