/*
 * Shows the photos from GalleryAllPhotoPresenter as a grid of thumbnails, four to a row. initData
 * sets up the grid and asks the presenter for data. The presenter answers through ShowData or
 * ShowDataFailure. Every GalleryChangeEvent repeats the request, so the grid is replaced with the
 * current content.
 */
package com.selvenor.petalarm.ui.gallery.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.gallery.adapter.AllPhotoAdapter
import com.selvenor.petalarm.ui.gallery.event.GalleryChangeEvent
import com.selvenor.petalarm.ui.gallery.presenter.GalleryAllPhotoPresenter
import com.selvenor.petalarm.ui.gallery.view.GalleryAllPhotoView
import module.base.BaseFragment
import module.bean.AlbumAllBean
import module.ext.myToast
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The album home's panel of all photos: the first page of every photo, four to a row. It reloads
 * on GalleryChangeEvent.
 */
class AllPhotoFragment : BaseFragment(), GalleryAllPhotoView {

    /**
     * Built with this fragment as its view, so results come back through the ShowData and
     * ShowDataFailure overrides below.
     */
    private val presenter = GalleryAllPhotoPresenter(this)
    private val photoAdapter = AllPhotoAdapter()

    override fun getContentViewId() = R.layout.fragment_all_photo

    override fun useEventBus() = true

    override fun initData(view: View, savedInstanceState: Bundle?) {
        val rvList = view.findViewById<RecyclerView>(R.id.rvList)
        rvList.layoutManager = GridLayoutManager(mContext, 4)
        // Turned off so that a scrolling parent, if there is one, does the scrolling instead of
        // the grid.
        rvList.isNestedScrollingEnabled = false
        rvList.adapter = photoAdapter
        getData()
    }

    override fun getData() {
        presenter.getAllPhotoList()
    }

    override fun ShowData(allPhotoBean: List<AlbumAllBean>) {
        // setNewData replaces the whole list, so a reload after a change does not append
        // duplicates. Each bean contributes only its thumbnail.
        photoAdapter.setNewData(allPhotoBean.map { bean ->
            AllPhotoAdapter.Item().apply { imagv = bean.thumb_image }
        })
    }

    /**
     * A failure only shows a toast, and the grid keeps what it showed before.
     */
    override fun ShowDataFailure(message: String) {
        myToast(message)
    }

    /**
     * Delivered on the main thread whatever thread posted the event, so getData's later UI updates
     * stay on that thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(event: GalleryChangeEvent) {
        getData()
    }
}
