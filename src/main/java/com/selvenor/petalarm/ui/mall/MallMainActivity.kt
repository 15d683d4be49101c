/*
 * Hosts the mall home as four bottom tabs, each backed by a fragment that MyCommonTabLayout shows
 * in R.id.container. tabTexts, both rows of tabIconIds and mFragments run in parallel by index, so
 * adding a tab means extending all of them in the same order. When the user selects a tab, the
 * listener makes that fragment's toolbar the activity's support action bar and clears the title.
 * setPage does the same swap when the tab is changed from code.
 */
package com.selvenor.petalarm.ui.mall

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.mall.fragment.MallCartFragment
import com.selvenor.petalarm.ui.mall.fragment.MallCategoryFragment
import com.selvenor.petalarm.ui.mall.fragment.MallMineFragment
import com.selvenor.petalarm.ui.mall.fragment.MallOrderFragment
import module.base.BaseActivity
import module.base.BaseFragment
import module.widget.MyCommonTabLayout
import module.widget.TabEntity

/**
 * des:商城首页
 */
class MallMainActivity : BaseActivity() {

    private val mFragments = ArrayList<Fragment>()

    companion object {
        private val tabTexts = arrayOf(
                "分类",
                "购物车",
                "订单",
                "我的"
        )

        // Row 0 holds the checked icons and row 1 the unchecked ones, each in tab order.
        private val tabIconIds = arrayOf(
                arrayOf(//选中
                        R.drawable.ic_tab_mall_main_catagory_checked,
                        R.drawable.ic_tab_mall_main_cart_checked,
                        R.drawable.ic_tab_mall_main_order_checked,
                        R.drawable.ic_tab_mall_main_mine_checked
                ), arrayOf(//未选中
                R.drawable.ic_tab_mall_main_catagory,
                R.drawable.ic_tab_mall_main_cart,
                R.drawable.ic_tab_mall_main_order,
                R.drawable.ic_tab_mall_main_mine
        )
        )
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_main
    }

    override fun useEventBus(): Boolean {
        return true
    }

    override fun initData(savedInstanceState: Bundle?) {
        val tabsMain = findViewById<MyCommonTabLayout>(R.id.tabsMain)
        // These are added in the same order as tabTexts, so tab i shows mFragments[i].
        mFragments.add(MallCategoryFragment())
        mFragments.add(MallCartFragment())
        mFragments.add(MallOrderFragment())
        mFragments.add(MallMineFragment())

        val tabEntities = ArrayList<CustomTabEntity>()
        for (i in tabTexts.indices) {
            tabEntities.add(TabEntity(tabTexts[i], tabIconIds[0][i], tabIconIds[1][i]))
        }
        tabsMain.setTabData(tabEntities, supportFragmentManager, R.id.container, mFragments)
        tabsMain.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Every fragment here must be a BaseFragment or this cast throws, and its toolbar
                // replaces the action bar so each tab shows its own bar.
                mContext.setSupportActionBar((mFragments[position] as BaseFragment)
                        .toolbar)
                mContext.title = ""
            }

            override fun onTabReselect(position: Int) {}
        })
    }

    /**
     * Switches tabs from code and repeats the toolbar swap itself, which keeps the action bar in
     * step with the fragment on screen.
     */
    fun setPage(position: Int) {
        (findViewById<View>(R.id.tabsMain) as MyCommonTabLayout).setCurrentTab(position)
        mContext.setSupportActionBar((mFragments[position] as BaseFragment)
                .toolbar)
        mContext.title = ""
    }
}
