/*
 * Adapter for the header's function grid. For every view type it makes a new inner ListViewHolder
 * from the one HeaderViewHolder it was built with.
 */
package com.selvenor.petalarm.ui.main.fragment

import android.view.ViewGroup
import module.bean.FuncBean
import module.widget.MyRVAdapter

class HeaderViewHolderRvAdapter(private val holder: HomeFragment.HeaderViewHolder) : MyRVAdapter<FuncBean>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeFragment.HeaderViewHolder.ListViewHolder {
        return holder.ListViewHolder(parent)
    }

}
