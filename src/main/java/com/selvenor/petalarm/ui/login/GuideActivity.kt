/*
 * Shows a three-page onboarding pager and, from its last page, sends the user on to the main or
 * login screen. initData builds one ListFragment per entry of the three parallel companion lists,
 * passing title, info and icon as fragment arguments. It then hands the fragments to
 * MyPagerAdapter and links the indicator to the pager. A page listener shows the enter button only
 * on the last page and fades it in while swiping towards it. Tapping the button clears the
 * first-run flag that LaunchActivity checks before opening this guide.
 */
package com.selvenor.petalarm.ui.login

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import butterknife.OnClick

import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.main.MainActivity

import kotlinx.android.synthetic.main.activity_login_guide.*

import module.base.BaseActivity
import module.base.BaseFragment
import module.ext.isLogin
import module.util.SharedPreferencesUtil
import module.widget.MyPagerAdapter

import org.jetbrains.anko.startActivity

class GuideActivity : BaseActivity() {

    private lateinit var mVpAdapter: MyPagerAdapter
    private val mFragments: MutableList<BaseFragment> = ArrayList()

    companion object {
        // The three lists are read by the same index and must stay the same length; initData loops
        // over itemIconIds' indices, so a shorter title or info list would throw.
        private val itemTitles = listOf("闹钟提醒事项", "清晰记账功能", "遛宠路线地图")
        private val itemInfos = listOf("规律养宠 不再慌张", "明明白白每笔账", "走出与众不同的步伐")
        private val itemIconIds = listOf(
                R.drawable.page_guide_0,
                R.drawable.page_guide_1,
                R.drawable.page_guide_2)
    }

    override fun initData(savedInstanceState: Bundle?) {
        for (i in itemIconIds.indices) {
            mFragments.add(
                    ListFragment()
                            .put("title", itemTitles[i])
                            .put("info", itemInfos[i])
                            .put("icon", itemIconIds[i]))
        }

        mVpAdapter = MyPagerAdapter(supportFragmentManager, mFragments, itemTitles)
        vpList.adapter=mVpAdapter
        // With three pages the limit is 2, so every fragment stays alive and none is rebuilt while
        // swiping.
        vpList.offscreenPageLimit = mFragments.size - 1
        indicator.setViewPager(vpList)
        vpList.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // An offset of 0 means the pager has settled, so the button is visible only on
                // index 2, the last page.
                if (positionOffset == 0.0f) {
                    if (position == itemIconIds.size - 1) {
                        btnEnter.setVisibility(View.VISIBLE)
                    } else {
                        btnEnter.setVisibility(View.INVISIBLE)
                    }
                } else {
                    // While dragging, position is the left-hand page, so position 1 means moving
                    // between the last two pages. Alpha follows the drag, e.g. a half swipe gives
                    // alpha 0.5.
                    if (position == 1) {
                        if (btnEnter.getVisibility() != View.VISIBLE) {
                            btnEnter.setVisibility(View.VISIBLE)
                        }
                        btnEnter.alpha = positionOffset
                    }
                }
            }
        })
    }

    @OnClick(R.id.btnEnter)
    fun onClick(view: View) {
        when (view.id) {
            R.id.btnEnter -> {
                // LaunchActivity reads this key with a default of true, so the guide keeps
                // appearing until this button is tapped once.
                SharedPreferencesUtil.put("key_is_first", false)
                if (isLogin()) {
                    startActivity<MainActivity>()
                    finish()
                } else {
                    startActivity<LoginActivity>()
                    finish()
                }
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_login_guide
    }

    class ListFragment : BaseFragment() {

        override fun getContentViewId(): Int {
            return R.layout.fragment_guide
        }

        override fun initData(view: View, savedInstanceState: Bundle?) {
            super.initData(view, savedInstanceState)
            // These keys match the ones set in initData. If arguments were null, the !! on the
            // icon line would throw.
            getView()!!.findViewById<TextView>(R.id.tvTitle).text=arguments?.getString("title")
            getView()!!.findViewById<TextView>(R.id.tvInfo).text=arguments?.getString("info")
            getView()!!.findViewById<ImageView>(R.id.ivIcon).setImageResource(arguments?.getInt("icon")!!)
        }
    }

}
