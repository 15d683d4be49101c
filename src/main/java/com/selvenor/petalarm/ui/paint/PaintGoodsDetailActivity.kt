/*
 * Sets up a paint goods screen with a dark status bar and a ViewPager of two fragments, goods
 * detail and ratings, driven by a sliding tab strip.
 */
package com.selvenor.petalarm.ui.paint

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.jaeger.library.StatusBarUtil
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.paint.fragment.PaintGoodsDetailFragment
import com.selvenor.petalarm.ui.paint.fragment.PaintGoodsRateListFragment
import module.base.BaseActivity
import module.widget.MyPagerAdapter
import module.widget.MySlidingTabLayout

/**
 * 宠物画商品: the goods page and its ratings, as two tabs.
 */
class PaintGoodsDetailActivity : BaseActivity() {
    /**
     * Tab titles pair with the fragment list by index, so their order must match it.
     */
    private val tabTexts = listOf("商品", "评价")

    override fun getContentViewId(): Int = R.layout.activity_paint_goods_detail

    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtil.setDarkMode(mContext)
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("宠物画")
        val fragments = listOf(PaintGoodsDetailFragment(), PaintGoodsRateListFragment())
        val vpList = findViewById<ViewPager>(R.id.vpList)
        vpList.adapter = MyPagerAdapter(supportFragmentManager, fragments, tabTexts)
        // With two pages this is 1, so neither fragment is destroyed when the other tab is shown.
        vpList.offscreenPageLimit = fragments.size - 1
        findViewById<MySlidingTabLayout>(R.id.tabs).setViewPager(vpList)
    }
}
