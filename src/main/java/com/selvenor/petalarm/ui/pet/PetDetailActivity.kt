/*
 * Shows one pet's records as four swipeable tabs: reminders, weight, abnormal records and medical
 * records. Each tab is a fragment that receives the pet id under "key_id". The id and title come
 * from the "key_id" and "nickname" extras, and "type" chooses the starting tab. mFragments must
 * stay in the same order as tabTexts, because the adapter pairs them by index.
 */
package com.selvenor.petalarm.ui.pet

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.pet.fragment.AbnormalRecordListFragment
import com.selvenor.petalarm.ui.pet.fragment.GrowthRecordListFragment
import com.selvenor.petalarm.ui.pet.fragment.MedicalRecordListFragment
import com.selvenor.petalarm.ui.pet.fragment.PlanListFragment
import module.base.BaseActivity
import module.base.BaseFragment
import module.widget.MyPagerAdapter
import module.widget.MySlidingTabLayout

class PetDetailActivity : BaseActivity() {
    private var id = 0
    private val tabTexts: MutableList<CharSequence> =
        mutableListOf(
            "日常提醒",
            "体重记录",
            "异常记录", "宠物病历"
        )
    private val mFragments: MutableList<BaseFragment> = ArrayList()
    override fun getContentViewId(): Int {
        return R.layout.activity_pet_detail
    }

    private lateinit var mVpAdapter: MyPagerAdapter
    override fun initData(savedInstanceState: Bundle?) {
        // Stays 0 when the extra is missing.
        id = intent?.getIntExtra("key_id", id) ?: id
        setTitle(intent?.getStringExtra("nickname"))

        mFragments.add(PlanListFragment().put("key_id", id))
        mFragments.add(GrowthRecordListFragment().put("key_id", id))
        mFragments.add(AbnormalRecordListFragment().put("key_id", id))
        mFragments.add(MedicalRecordListFragment().put("key_id", id))

        mVpAdapter = MyPagerAdapter(supportFragmentManager, mFragments, tabTexts)
        val pager = findViewById<ViewPager>(R.id.vpList)
        pager.adapter = mVpAdapter
        // With four pages this limit is 3, so every fragment stays alive and switching tabs does
        // not rebuild it.
        pager.offscreenPageLimit = mFragments.size - 1
        // "type" is a tab index from 0 to 3; for example, 2 opens the abnormal records tab.
        pager.currentItem = intent?.getIntExtra("type", 0) ?: 0

        findViewById<MySlidingTabLayout>(R.id.tabs).setViewPager(findViewById<ViewPager>(R.id.vpList))

    }

}
