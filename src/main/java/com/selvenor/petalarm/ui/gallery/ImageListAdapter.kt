/*
 * RecyclerView adapter over nullable GalleryBean items that builds its views through the
 * ImageViewHolder inner class of the given ListViewHolder.
 */
package com.selvenor.petalarm.ui.gallery

import android.view.ViewGroup
import module.bean.GalleryBean
import module.widget.MyRVAdapter

class ImageListAdapter(private val holder: NewGalleryListActivity.ListViewHolder)
	: MyRVAdapter<GalleryBean?>() {
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewGalleryListActivity.ListViewHolder.ImageViewHolder {
		// Each view holder is tied to the one outer holder supplied to the adapter.
		return holder.ImageViewHolder(parent)
	}
}
