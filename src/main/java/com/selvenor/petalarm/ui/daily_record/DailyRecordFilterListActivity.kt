/*
 * Shows one pet's daily records, filtered by record type, with a list fragment and a type-picker
 * fragment sharing one container. Both fragments get the pet id from the intent. A chosen type
 * comes from the picker's callback or from a "type" extra above zero. Either way it is set on the
 * list, the title becomes the type name and the picker is hidden.
 */
package com.selvenor.petalarm.ui.daily_record

import android.os.Bundle
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.daily_record.fragment.DailyRecordNormalListFragment
import com.selvenor.petalarm.ui.daily_record.fragment.FilterFragment
import module.base.BaseActivity

class DailyRecordFilterListActivity : BaseActivity() {

    private var pet_id: Int = 0
    private lateinit var fragment: DailyRecordNormalListFragment
    private lateinit var filterFragment: FilterFragment

    override fun initData(savedInstanceState: Bundle?) {
        title = ""

        // Keeps 0 when the intent has no "key_id" extra.
        pet_id = intent.getIntExtra("key_id", pet_id)

        fragment = DailyRecordNormalListFragment().put("key_id", pet_id).put("filter", true) as DailyRecordNormalListFragment
        addChildFragment(R.id.container, fragment)
        filterFragment = FilterFragment().put("key_id", pet_id) as FilterFragment
        filterFragment.callback = { bean ->
            setType(bean.id, bean.name)
        }

        addChildFragment(R.id.container, filterFragment)

        // A type above zero (say 3) skips picking: the list opens already filtered and the picker
        // starts hidden.
        val type = intent.getIntExtra("type", 0)
        if (type > 0) {
            var typeName = intent.getStringExtra("nickname")
            if (typeName == null) typeName = ""
            fragment.type = type
            title = typeName
            showFilter(false)
        } else {
            title = "选择记事类型"
        }

    }

    private fun setType(type: Int, name: String) {
        title = name
        this.fragment.type = type
        showFilter(false)
    }

    /**
     * commitNow applies the change at once, so isHidden is current when back is pressed next.
     */
    private fun showFilter(b: Boolean) {
        (if (b) {
            supportFragmentManager.beginTransaction().show(filterFragment)
        } else {
            supportFragmentManager.beginTransaction().hide(filterFragment)
        }).commitNow()
    }

    override fun onBackPressedSupport() {
        if (!filterFragment.isHidden) {
            showFilter(false)
            // A type of 0 means none was ever picked, so closing the picker also closes the
            // screen.
            if (fragment.type == 0)
                finish()
        } else
            super.onBackPressedSupport()
    }

    override fun getContentViewId(): Int = R.layout.common_toolbar_fragment

}
