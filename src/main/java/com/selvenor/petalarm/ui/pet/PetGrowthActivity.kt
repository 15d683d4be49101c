/*
 * Shows a pet's growth-record list in a fragment, with a row of pet tabs above it. initData reads
 * a pet id, a type value and an add flag from the launching intent and places the fragment. It
 * then edits the shared MainActivity.petList so that it does or does not start with a "全部宠物"
 * entry, and builds one tab per entry. Tab positions map straight to petList indices, so the list
 * must keep that order while the activity is shown.
 */
package com.selvenor.petalarm.ui.pet

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.BindView
import com.angcyo.tablayout.DslTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.main.MainActivity
import com.selvenor.petalarm.ui.pet.fragment.GrowthRecordListFragment
import com.selvenor.petalarm.widget.DraggableButton
import module.base.BaseActivity
import module.bean.PetBean
import module.ext.dp2px

/**
 * 宠物成长 -- 历史记录列表
 */
class PetGrowthActivity : BaseActivity() {

    private val TAG = PetGrowthActivity::class.java.simpleName

    @BindView(R.id.iv_float_action_add)
    lateinit var actionAdd: DraggableButton

    @BindView(R.id.app_bar)
    lateinit var appBar : AppBarLayout

    @BindView(R.id.container)
    lateinit var containerLayout: FrameLayout

    @BindView(R.id.tab_layout)
    lateinit var tabsPet: DslTabLayout

    private lateinit var growthRecordListFragment : GrowthRecordListFragment

    /**
     * Pet id from the intent, passed to the fragment and used to pick the default tab; it defaults
     * to 0, the same id given to the "全部宠物" entry.
     */
    private var id = 0
    private var type = 0
    private var is_add = false
    override fun initData(savedInstanceState: Bundle?) {
        id = intent?.getIntExtra("key_id", id) ?: id
        type = intent?.getIntExtra("type", type) ?: type
        is_add = intent?.getBooleanExtra("key_is_add", is_add) ?: is_add

        var params: RelativeLayout.LayoutParams =
            containerLayout.layoutParams as RelativeLayout.LayoutParams
        if (type != 1){
            // type 不为 1 时，列表放在标题栏下方
            params.addRule(RelativeLayout.BELOW, R.id.app_bar)
        }
        growthRecordListFragment = GrowthRecordListFragment()
        replaceChildFragment(
            R.id.container,
            growthRecordListFragment
                .put("key_id", id)
                .put("key_is_add", is_add))

        // With no pets, the fragment is still shown but no tabs or selection listener are set up.
        if (MainActivity.petList.isEmpty()) {
            return
        }

        Log.i(TAG, " ----宠物-type--------- $type")
        if (type == 0 || type == 4){
            // 列表首位补上“全部宠物”
            for (c in MainActivity.petList.indices) {
                // The index range is fixed before the loop starts, but after the first insertion
                // the head matches and is skipped, so the entry is added at most once.
                if (MainActivity.petList[0].name == "全部宠物"){
                    continue
                }
                val values = MainActivity.petList
                MainActivity.petList = values
                values.add(0, PetBean().also {
                    it.id = 0
                    it.name = "全部宠物"
                })
            }
        }else{
            // 去掉列表首位的“全部宠物”
            for (c in MainActivity.petList.indices) {
                // This runs up to the original size, so several leading "全部宠物" entries are all
                // removed, but one further down the list stays.
                if (MainActivity.petList[0].name == "全部宠物"){
                    MainActivity.petList.removeAt(0)
                }
            }
        }

        for ((index, value) in MainActivity.petList.withIndex()){
            val textView = TextView(tabsPet.context)
            textView.text = value.name
            textView.gravity = Gravity.CENTER

            // 设置文本字体大小
            textView.textSize = 14f

            // 设置文本颜色
            textView.setTextColor(Color.WHITE)

            // 设置相应的边距 这里只有左右边距需要设置
            textView.setPadding(8f.dp2px(), 0, 8f.dp2px(), 0)
            tabsPet.addView(textView)

            // With the default id 0 and "全部宠物" present, that entry becomes the default tab.
            if (value.id == id){
                tabsPet.setTabDefaultIndex(index)
            }

        }

        tabsPet.configTabLayoutConfig {
            setOnSelectIndexChange{ _, selectIndexList, _, reselect ->
                val index = selectIndexList.first()
                // Refreshes only when the fourth callback argument is true; the tab index is used
                // directly as a petList index.
                if (reselect){
                    growthRecordListFragment.refresh(MainActivity.petList[index].id)
                }
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_pet_growth
    }
}
