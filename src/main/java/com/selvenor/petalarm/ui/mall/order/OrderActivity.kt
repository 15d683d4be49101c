/*
 * Shows the user's orders as five tabs, each a MallOrderListFragment given its tab index as
 * "type", paged in a ViewPager tied to a sliding tab strip. The intent's "type" extra picks the
 * starting tab, and 0 (the first tab) is used when it is absent.
 */
package com.selvenor.petalarm.ui.mall.order

import android.app.Activity
import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import com.jaeger.library.StatusBarUtil
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.mall.fragment.MallOrderListFragment

import module.base.BaseActivity
import module.base.BaseFragment
import module.widget.MyPagerAdapter
import module.widget.MySlidingTabLayout

class OrderActivity : BaseActivity() {
    private val mFragments = mutableListOf<BaseFragment>()
    private val tabTexts = listOf("全部", "待付款", "待发货", "待收货", "待评价")

    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtil.setDarkMode(mContext as Activity)
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("我的订单")

        for (i in tabTexts.indices) {
            val frag = MallOrderListFragment().put("type", i)
            mFragments.add(frag)
        }
        val vpPager = findViewById<ViewPager>(R.id.vpList)
        vpPager.adapter = MyPagerAdapter(supportFragmentManager, mFragments, tabTexts)
        // With five tabs this is 4, so every page stays in memory once created and switching tabs
        // does not rebuild a list.
        vpPager.offscreenPageLimit = tabTexts.size - 1
        vpPager.currentItem = intent.getIntExtra("type", 0)
        findViewById<MySlidingTabLayout>(R.id.tabs).setViewPager(findViewById(R.id.vpList))
    }

    override fun getContentViewId(): Int = R.layout.common_toolbar_tab_viewpager
}
