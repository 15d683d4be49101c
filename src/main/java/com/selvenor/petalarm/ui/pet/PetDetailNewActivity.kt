/*
 * Shows one list fragment for a pet, chosen by an integer type from the launching intent, above a
 * row of tabs built from the shared MainActivity.petList. initData reads the intent extras and
 * creates and places the fragment. It then adds or removes a leading "全部宠物" entry in that shared
 * list, depending on type, and turns each entry into a tab. Because the list is shared static
 * state, that add or remove step also changes what other screens later read from it. Picking a tab
 * by hand makes the current fragment refresh with that pet's id.
 */
package com.selvenor.petalarm.ui.pet

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.TextView
import butterknife.BindView
import com.angcyo.tablayout.DslTabLayout
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.daily_record.fragment.DailyRecordListFragment
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.ui.pet.fragment.AbnormalRecordListFragment
import com.selvenor.petalarm.ui.pet.fragment.MedicalRecordListFragment
import com.selvenor.petalarm.ui.pet.fragment.PlanListFragment
import module.base.BaseActivity
import module.bean.PetBean
import module.ext.dp2px

class PetDetailNewActivity : BaseActivity() {
    @BindView(R.id.tab_layout)
    lateinit var tabsPet: DslTabLayout
    /**
     * Pet id from "key_id", which also decides which tab starts selected. It defaults to 0, the
     * same id the placeholder all-pets entry gets.
     */
    private var id: Int = 0

    /**
     * Screen kind: 0 is plans, 2 abnormal records, 3 medical records and 4 daily records. Any
     * other value, including 1, falls back to the plan list.
     */
    var type: Int = 0

    private var is_add: Boolean = false

    /**
     * Only the fragment matching type is ever assigned. Every later when on type uses the same
     * mapping, so it touches only the assigned one.
     */
    lateinit var planListFragment: PlanListFragment

    lateinit var dailyRecordListFragment: DailyRecordListFragment

    lateinit var abnormalRecordListFragment: AbnormalRecordListFragment

    lateinit var medicalRecordListFragment: MedicalRecordListFragment

    override fun getContentViewId(): Int {
        return R.layout.activity_pet_detail_new
    }

    private val TAG: String = PetDetailNewActivity::class.java.getSimpleName()
    override fun initData(savedInstanceState: Bundle?) {
        id = intent?.getIntExtra("key_id", id) ?: id
        type = intent?.getIntExtra("type", type) ?: type
        is_add = intent?.getBooleanExtra("key_is_add", is_add) ?: is_add

        when (type) {
            0 -> planListFragment = PlanListFragment()
            2 -> abnormalRecordListFragment = AbnormalRecordListFragment()
            3 -> medicalRecordListFragment = MedicalRecordListFragment()
            4 -> dailyRecordListFragment = DailyRecordListFragment()
            else -> {
                planListFragment = PlanListFragment()
            }
        }

        // The result of the put chain is what goes into R.id.container. Only type 4 also passes
        // key_is_add along.
        replaceChildFragment(
            R.id.container,
            when (type) {
                0 -> {
                    planListFragment.put("key_id", id)
                }
                2 -> {
                    abnormalRecordListFragment.put("key_id", id)
                }
                3 -> {
                    medicalRecordListFragment.put("key_id", id)
                }
                4 -> {
                    dailyRecordListFragment.put("key_id", id).put("key_is_add", is_add)
                }
                else -> {
                    planListFragment.put("key_id", id)
                }
            }
            ,
        )
        Log.i(TAG, " ----宠物-type--------- " + type)
        if (type == 0 || type == 4) {
            //自己把占座的添加回去作为全部使用
            val size = MainActivity.petList.size
            // After the first insert, petList[0] is the placeholder, so later passes hit continue.
            // At most one entry is added, and none when the list is empty. For example, [A, B]
            // becomes [全部宠物, A, B].
            for (i in 0 until size) {
                if (MainActivity.petList[0].name == "全部宠物") {
                    continue
                }
                MainActivity.petList = MainActivity.petList
                val petBean = PetBean().apply {
                    this.id = 0
                    name = "全部宠物"
                }
                MainActivity.petList.add(0, petBean)
            }
        } else {
            //如果第一个是全部，删除它
            val size = MainActivity.petList.size
            // Each pass drops the first entry while it is the placeholder, which clears a leading
            // placeholder left by an earlier type 0 or 4 screen.
            for (i in 0 until size) {
                if (MainActivity.petList[0].name == "全部宠物") {
                    MainActivity.petList.removeAt(0)
                }
            }

        }
        Log.e(TAG, " ----宠物-petList---------  " + MainActivity.petList.toString())

        // Tabs are added in list order, so a tab's index equals its petList index, which the
        // selection listener relies on. The default index ends up at the last entry whose id
        // equals id.
        for ((index, it) in MainActivity.petList.withIndex()) {
            val textView = TextView(tabsPet.context)
            textView.text = it.name
            textView.gravity = Gravity.CENTER
            textView.textSize = 14F
            textView.setTextColor(Color.WHITE)
            textView.setPadding(dp2px(8F), 0, dp2px(8F), 0)
            tabsPet.addView(textView)
            if (it.id == id) {
                tabsPet.setTabDefaultIndex(index)
            }
        }

        tabsPet.configTabLayoutConfig {
            tabsPet.tabIndicator.indicatorWidth = dp2px(20f)
            tabsPet.tabIndicator.indicatorHeight = dp2px(6f)
            // Type 1 gets the white indicator drawable, and every other type gets the default one.
            if (type == 1) {
                tabsPet.tabIndicator.indicatorDrawable = getDrawable(R.drawable.ic_tab_indicator_white)
            } else {
                tabsPet.tabIndicator.indicatorDrawable = getDrawable(R.drawable.ic_tab_indicator)
            }
            tabsPet.tabIndicator.indicatorStyle = 2
        }


        tabsPet.configTabLayoutConfig {
            //监听view选中
            setOnSelectViewChange { from, selectViewList, reselect, fromUser ->
                selectViewList.first()
            }
            //监听索引选中
            setOnSelectIndexChange { from, selectIndexList, reselect, fromUser ->
                val it = selectIndexList.first()
                // An index with no matching list entry is ignored.
                if (it >= MainActivity.petList.size) {
                    return@setOnSelectIndexChange
                }
                // Only selections made by the user trigger a refresh. The placeholder tab passes
                // id 0.
                if (fromUser) {
                    when (type) {
                        0 -> {
                            planListFragment.refresh(MainActivity.petList[it].id)
                        }
                        2 -> {
                            abnormalRecordListFragment.refresh(MainActivity.petList[it].id)
                        }
                        3 -> {
                            medicalRecordListFragment.refresh(MainActivity.petList[it].id)
                        }
                        4 -> {
                            dailyRecordListFragment.refresh(MainActivity.petList[it].id)
                        }
                        else -> {
                            planListFragment.refresh(MainActivity.petList[it].id)
                        }
                    }
                }


            }
        }
    }
}
