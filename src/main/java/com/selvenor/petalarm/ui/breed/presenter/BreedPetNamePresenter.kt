/*
 * Loads pet name lists and the favorite name list, and adds or cancels a favorite by name id, with
 * one getApi() request per method. Every method uses the same pipeline: compose ioScheduler() and
 * ErrorTransformer(), subscribe, then call one view callback on success or ShowDataFailure on
 * error. The methods share no state beyond the view, so they can be called in any order.
 */
package com.selvenor.petalarm.ui.breed.presenter

import com.selvenor.petalarm.ui.breed.view.BreedPetNameView
import com.selvenor.petalarm.ui.daily_record.BasePresenter
import module.ext.ioScheduler
import module.net.exception.ErrorTransformer
import module.net.getApi

class BreedPetNamePresenter(v:BreedPetNameView): BasePresenter<BreedPetNameView>(v) {
    fun breedPetNameChinestType(language:Int){
        val api = getApi()
        api.breedPetNameChinestType(language)
        .compose(ioScheduler())
        .compose(ErrorTransformer())
        .doFinally {

        }
        .subscribe(  {
            v.ShowPetNameSuccess(it)
        }, {
            it.printStackTrace()
            // A throwable with a null message is only printed, and the view then gets no failure
            // callback.
            it.message?.let { message -> v.ShowDataFailure(message) }
        })
    }

    fun breedPetNameFavoriteList(){
        val api = getApi()
        api.breedPetNameFavoriteList()
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {

            }
            .subscribe(  {
                v.ShowPetNameFavoriteSuccess(it)
            }, {
                it.printStackTrace()
                it.message?.let { message -> v.ShowDataFailure(message) }
            })
    }

    fun cancelBreedPetNameFavorite(nameid:Int){
        val api = getApi()
        api.cancelBreedPetNameFavorite(nameid)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {

            }
            .subscribe(  {
                // The raw JsonElement reply is passed on unparsed, and the view decides what it
                // means.
                v.ShowPetNameCancelFavorite(it)
            }, {
                it.printStackTrace()
                it.message?.let { message -> v.ShowDataFailure(message) }
            })
    }

    fun addBreedPetNameFavorite(nameid:Int){
        val api = getApi()
        api.addBreedPetNameFavorite(nameid)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {

            }
            .subscribe(  {
                v.ShowPetNameAddFavorite(it)
            }, {
                it.printStackTrace()
                it.message?.let { message -> v.ShowDataFailure(message) }
            })
    }

}
