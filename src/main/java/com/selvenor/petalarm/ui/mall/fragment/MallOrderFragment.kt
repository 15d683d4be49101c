/*
 * Shows the user's orders as five tabs over a pager, one order list fragment per tab, each given a
 * type number by its tab position. Everything is built once in initData, with no network call
 * here.
 */
package com.selvenor.petalarm.ui.mall.fragment

import android.os.Bundle
import android.view.View
import com.selvenor.petalarm.R
import kotlinx.android.synthetic.main.common_toolbar_tab_viewpager.*
import module.base.BaseFragment
import module.widget.MyPagerAdapter

class MallOrderFragment: BaseFragment(){
    private var tabTexts = listOf<String>("全部","待付款", "待发货", "待收货", "待评价")
    private var mFragments: MutableList<BaseFragment> = mutableListOf()

    override fun getContentViewId() = R.layout.common_toolbar_tab_viewpager

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        toolbar.navigationIcon = null
        setTitle("我的订单")

        tabTexts.indices.forEach {
            // The type is the index minus one, so the first tab gets -1 and the other four get 0
            // through 3.
            mFragments.add(MallOrderListFragment().put("type", it - 1))
        }
        vpList.adapter = MyPagerAdapter(childFragmentManager, mFragments, tabTexts)
        // A limit of 4 keeps all five lists loaded while switching tabs.
        vpList.offscreenPageLimit = tabTexts.size - 1
        tabs.setViewPager(vpList)
    }
}
