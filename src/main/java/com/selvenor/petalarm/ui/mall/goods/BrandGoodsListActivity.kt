/*
 * Shows one brand's goods split into tabs by subcategory. The brand id and title come from the
 * intent, and getData then loads the brand's subcategories. A leading tab with id 0 is added
 * before them. Each tab gets a goods list fragment holding the brand id and its own category id,
 * and a failed request shows the error page instead.
 */
package com.selvenor.petalarm.ui.mall.goods

import android.os.Bundle
import com.selvenor.petalarm.R
import kotlinx.android.synthetic.main.common_toolbar_tab_viewpager.*
import module.base.BaseActivity
import module.base.BaseFragment
import module.ext.dp2px
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.widget.MyPagerAdapter

class BrandGoodsListActivity : BaseActivity(){
    override fun getContentViewId() = R.layout.common_toolbar_tab_viewpager

    private var brand_id = 0
    override fun initData(savedInstanceState: Bundle?) {
        // If the extra is absent the id stays 0.
        brand_id = intent.getIntExtra("key_id", brand_id)
        title = intent.getStringExtra("nickname")

        // Tabs are sized by their text with 6dp padding rather than split evenly, which suits a
        // variable number of subcategories.
        tabs.setTabSpaceEqual(false)
        tabs.setTabPadding(dp2px(6f).toFloat())
        getData()
    }

    override fun getData() {
        getApi().brandSubCategoryList(brand_id)
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext))
            .subscribe({
                showNormalPage()
                // Titles and ids are filled in step so index i in one matches index i in the
                // other.
                val idList = mutableListOf<Int>()
                val titles = mutableListOf<String>()
                titles.add("全部")
                idList.add(0)
                it.goods_cat.forEach {
                    titles.add(it.title)
                    idList.add(it.id)
                }

                val fragmentList = mutableListOf<BaseFragment>()
                titles.indices.forEach {
                    // For subcategories with ids 7 and 9, the ids are [0, 7, 9], and the fragment
                    // at position 2 gets brand_id plus "9" as a string.
                    fragmentList.add(GoodsListFragment().put("isBrand", true).put("position", it).put("brand_id", brand_id)
                        .put("p_goods_cat", idList[it].toString()))
                }

                // An activity uses its own support manager, while the fragments above use
                // childFragmentManager.
                vpList.adapter = MyPagerAdapter(supportFragmentManager, fragmentList, titles)
                // Keeps every subcategory page alive, so a brand with many subcategories holds all
                // of them in memory.
                vpList.offscreenPageLimit = fragmentList.size - 1
                tabs.setViewPager(vpList)
            },{
                it.printStackTrace()
                it.message?.let { myToast(it) }
                showErrorPage()
            })

    }
}
