/*
 * Callbacks that BreedPetNamePresenter invokes with name lists, favorite lists, the raw JSON
 * replies to adding or cancelling a favorite, or an error message.
 */
package com.selvenor.petalarm.ui.breed.view

import com.google.gson.JsonElement
import com.selvenor.petalarm.ui.daily_record.BaseView
import module.bean.BreedPetNameBean
import module.bean.BreedPetNameFavoriteBean

interface BreedPetNameView:BaseView {
     fun ShowPetNameSuccess(petNameBeans:List<BreedPetNameBean>)
    fun ShowPetNameFavoriteSuccess(petNameFavoriteBeans:List<BreedPetNameFavoriteBean>)
    fun ShowPetNameCancelFavorite(s:JsonElement)
    fun ShowPetNameAddFavorite(s:JsonElement)
    fun ShowDataFailure(message:String)
}
