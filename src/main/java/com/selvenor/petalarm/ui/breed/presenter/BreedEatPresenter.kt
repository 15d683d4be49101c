/*
 * Fetches breed food categories and paged food lists through getApi(), and hands each result or
 * error message to the BreedEatView given to BasePresenter. Each call composes ioScheduler() and
 * then ErrorTransformer() onto the API stream and subscribes at once, so results arrive through
 * the view's callbacks rather than as return values.
 */
package com.selvenor.petalarm.ui.breed.presenter

import com.selvenor.petalarm.ui.breed.view.BreedEatView
import com.selvenor.petalarm.ui.daily_record.BasePresenter
import module.ext.ioScheduler
import module.net.exception.ErrorTransformer
import module.net.getApi

class BreedEatPresenter(v: BreedEatView) :
    BasePresenter<BreedEatView>(v) {
    fun getFoodType(){
        val api = getApi()
        api.breedFoodType()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {

            }
            .subscribe(  {
                v.ShowFoodType(it)
            }, {
                it.printStackTrace()
                it.message?.let { message -> v.ShowDataFailure(message) }
            })
    }

    fun getFoodList(food_type_id:Int,pet_type:Int,page:Int,keywords:String) {
        val api = getApi()
        // keywords is passed before page here, which differs from this method's own parameter
        // order.
        api.breedFoodList(food_type_id,pet_type,keywords,page)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {

            }
            .subscribe(  {
                v.ShowFoodList(it)
            }, {
                it.printStackTrace()
                it.message?.let { message -> v.ShowDataFailure(message) }
            })
    }
}
