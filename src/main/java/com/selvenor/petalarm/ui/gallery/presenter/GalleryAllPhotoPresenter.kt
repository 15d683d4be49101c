/*
 * Requests the full photo list with allPhotoList(1) on the IO scheduler, maps errors through
 * ErrorTransformer, and passes the list to ShowData or the error text to ShowDataFailure.
 */
package com.selvenor.petalarm.ui.gallery.presenter

import com.selvenor.petalarm.ui.daily_record.BasePresenter
import com.selvenor.petalarm.ui.gallery.view.GalleryAllPhotoView
import module.ext.ioScheduler
import module.net.exception.ErrorTransformer
import module.net.getApi

class GalleryAllPhotoPresenter(v: GalleryAllPhotoView) :
    BasePresenter<GalleryAllPhotoView>(v) {

    fun getAllPhotoList(){
        getApi().allPhotoList(1)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .doFinally {  }
            .subscribe({
                v.ShowData(it)
            }
            ,{
                it.printStackTrace()
                // A failure with a null message is only logged, and the view gets no callback.
                it.message?.let {msg -> v.ShowDataFailure(msg) }
            })
    }
}
