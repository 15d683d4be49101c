/*
 * Shows three decoration lists as tabs in a ViewPager: avatar pendants, card backgrounds and space
 * backgrounds. The fragments and tab titles are paired by position, so their order matters. The
 * "choseCurrentItem" extra picks the starting tab, and the first tab is used if it is missing.
 */
package com.selvenor.petalarm.ui.user

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.user.fragment.BacksListFragment
import com.selvenor.petalarm.ui.user.fragment.CardsListFragment
import com.selvenor.petalarm.ui.user.fragment.PendantsListFragment
import module.base.BaseActivity
import module.base.BaseFragment
import module.widget.MyPagerAdapter
import module.widget.MySlidingTabLayout

class IndividuationActivity : BaseActivity() {

    private val mFragments = mutableListOf<BaseFragment>()
    private lateinit var mVpAdapter: MyPagerAdapter
    /**
     * Must keep the same count and order as mFragments.
     */
    private val tabTexts: List<CharSequence> = mutableListOf("头像挂件", "卡片背景", "空间背景")

    override fun getContentViewId(): Int {
        return R.layout.activity_individuation
    }

    override fun initData(savedInstanceState: Bundle?) {
        setTitle("全部装饰")
        mFragments.add(PendantsListFragment())
        mFragments.add(CardsListFragment())
        mFragments.add(BacksListFragment())
        mVpAdapter = MyPagerAdapter(supportFragmentManager, mFragments, tabTexts)
        findViewById<ViewPager>(R.id.vpList).adapter = mVpAdapter
        // With three fragments this limit is 2, which keeps every page alive so switching tabs
        // does not rebuild them.
        findViewById<ViewPager>(R.id.vpList).offscreenPageLimit = mFragments.size - 1
        findViewById<MySlidingTabLayout>(R.id.tabs).setViewPager(findViewById(R.id.vpList))
        findViewById<ViewPager>(R.id.vpList).currentItem = intent.getIntExtra("choseCurrentItem", 0)
    }

}
