/*
 * Declares the callbacks through which a user level screen receives results: once, growth and
 * limited-time task data, a sign-in result, the user profile, and a failure message.
 */
package com.selvenor.petalarm.ui.user.view

import com.selvenor.petalarm.ui.daily_record.BaseView

import module.bean.GrowthTaskBean
import module.bean.LimitTimeTaskBean
import module.bean.OnceTaskBean
import module.bean.SignBean
import module.bean.UserProfileBean

interface UserLevelDetailView: BaseView {

    fun ShowOnceTask(onceTaskBeanList: OnceTaskBean)
    fun ShowGrowthTask(growList: GrowthTaskBean)
    fun ShowLimitTimeTask(limitTimeTaskBean: LimitTimeTaskBean)
    fun SignSuccess(signText: SignBean)
    fun ShowUserLevelInfoSuccess(userListInfo: UserProfileBean)
    fun ShowDataFailure(msg: String)
}
