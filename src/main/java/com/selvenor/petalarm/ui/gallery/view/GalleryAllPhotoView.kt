/*
 * Callbacks through which the presenter hands over either the album list or an error message.
 */
package com.selvenor.petalarm.ui.gallery.view

import com.selvenor.petalarm.ui.daily_record.BaseView
import module.bean.AlbumAllBean

interface GalleryAllPhotoView : BaseView {

    fun ShowData(allPhotoBean: List<AlbumAllBean>)

    fun ShowDataFailure(message: String)

}
