/*
 * Loads user level data, sends a sign request and fetches three task lists for a
 * UserLevelDetailView. Each method follows the same chain: call one endpoint from getApi(),
 * compose ioScheduler() and ErrorTransformer(), then subscribe. The result goes to a matching view
 * callback, and an error goes to ShowDataFailure. The methods share no state, so they can be
 * called in any order.
 */
package com.selvenor.petalarm.ui.user.presenter

import com.selvenor.petalarm.ui.daily_record.BasePresenter
import com.selvenor.petalarm.ui.user.view.UserLevelDetailView
import module.ext.ioScheduler
import module.net.exception.ErrorTransformer
import module.net.getApi

class UserLevelInfoPresenter(v: UserLevelDetailView) : BasePresenter<UserLevelDetailView>(v) {
    /**
     * 获取用户等级信息
     */
    fun getUserLevelInfo() {
        // The request starts when subscribe is called; each call to this method issues a fresh
        // request and a fresh callback.
        getApi().userContent()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { }
            .subscribe({
                v.ShowUserLevelInfoSuccess(it)
            }, {
                it.printStackTrace()
                // If the error has no message, the view gets the error's string form instead.
                v.ShowDataFailure(it.message ?: it.toString())
            })
    }

    fun sign() {
        getApi().userSign()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { }
            .subscribe({
                v.SignSuccess(it)
            }, {
                it.printStackTrace()
                // Unlike getUserLevelInfo, a failure with a null message is printed but never
                // reaches the view.
                it.message?.let { it1 -> v.ShowDataFailure(it1) }
            })
    }

    /**
     *获取限时任务
     */
    fun getLimitTimeTask() {
        getApi().getLimitTimeTask()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { }
            .subscribe({
                v.ShowLimitTimeTask(it)
            }, {
                it.printStackTrace()
                // Same null-message rule as sign(): there is no failure callback when the message
                // is null.
                it.message?.let { it1 -> v.ShowDataFailure(it1) }
            })
    }

    /**
     * 获取成长列表
     */
    fun getGrowthTask() {
        getApi().getGrowthTask()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { }
            .subscribe({
                v.ShowGrowthTask(it)
            }, {
                it.printStackTrace()
                it.message?.let { it1 -> v.ShowDataFailure(it1) }
            })
    }

    /**
     *获取一次性任务列表
     */

    fun getOnceTask() {
        getApi().getOnceTask()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally { }
            .subscribe({
                v.ShowOnceTask(it)
            }, {
                it.printStackTrace()
                // A null-message error here also leaves the view without a ShowDataFailure call.
                it.message?.let { it1 -> v.ShowDataFailure(it1) }
            })
    }
}
