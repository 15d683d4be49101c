/*
 * Callbacks that BreedEatPresenter invokes with the food categories, one page of foods, or an
 * error message.
 */
package com.selvenor.petalarm.ui.breed.view

import com.selvenor.petalarm.ui.daily_record.BaseView
import module.bean.BreedEatFoodListBean
import module.bean.BreedFoodTypeBean

interface BreedEatView: BaseView {
    fun ShowFoodType(foodTypeBean: List<BreedFoodTypeBean>)
    fun ShowFoodList(foodTypeBean: List<BreedEatFoodListBean>)
    fun ShowDataFailure(message:String)
}
