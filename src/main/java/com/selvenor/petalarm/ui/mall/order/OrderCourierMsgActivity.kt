/*
 * Titles a list screen for courier messages and gives the base list its view holders, each built
 * from the courier-message item layout.
 */
package com.selvenor.petalarm.ui.mall.order

import android.os.Bundle
import android.view.ViewGroup

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.selvenor.petalarm.R

import module.base.BaseListActivity

class OrderCourierMsgActivity : BaseListActivity<Any>() {
    override fun onCreateVH(parent: ViewGroup, viewType: Int): ListViewHolder = ListViewHolder(parent)
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitle("物流信息")
    }

    override fun getData(isRefresh: Boolean) {

    }

    /**
     * As an inner class, each holder keeps a reference to this activity.
     */
    inner class ListViewHolder(parent: ViewGroup) :
        BaseViewHolder<Any>(parent, R.layout.item_rv_mall_order_courier_msg)
}
