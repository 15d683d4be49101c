/*
 * Supplies fragment_paint_goods_detail as the content view id to BaseFragment and adds no behavior
 * of its own.
 */
package com.selvenor.petalarm.ui.paint.fragment

import com.selvenor.petalarm.R

import module.base.BaseFragment

/**
 * 宠物画商品详情
 */
class PaintGoodsDetailFragment : BaseFragment() {

    override fun getContentViewId(): Int {
        return R.layout.fragment_paint_goods_detail
    }
}
