/*
 * Shows the mall category screen, with one MallCategoryCategoryFragment per entry in tabIds, paged
 * in vpList under the tabCategory strip, plus a search entry. Tapping search opens SearchActivity
 * for a result with request code 30. When that returns RESULT_OK, its "keyword" extra is passed on
 * to GoodsListActivity as both "keyword" and "nickname".
 */
package com.selvenor.petalarm.ui.mall

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import butterknife.OnClick
import com.jaeger.library.StatusBarUtil
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.mall.fragment.MallCategoryCategoryFragment
import com.selvenor.petalarm.ui.mall.goods.GoodsListActivity
import kotlinx.android.synthetic.main.activity_mall_category.*
import module.base.BaseActivity
import module.base.BaseFragment
import module.bean.TypeBean
import module.widget.MyPagerAdapter
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * des:商城首页分类页面
 */
class CategoryActivity : BaseActivity() {
    private lateinit var mVpAdapter: MyPagerAdapter
    /**
     * Titles for the pager tabs, matched to tabIds by index, so both lists must keep the same
     * length and order.
     */
    private var tabTexts = listOf(//tabText
            "喵星球",
            "汪星球"
    )
    private val tabIds = listOf(
            1,//猫
            2//狗
    )
    private val mFragments = mutableListOf<BaseFragment>()
    private val petTypeList = mutableListOf<TypeBean>()

    override fun initStatusBar() {
        super.initStatusBar()
        StatusBarUtil.setDarkMode(mContext)
    }
    override fun initData(savedInstanceState: Bundle?) {
        setTitle("")
        tabIds.forEach {
            // Each fragment gets its id under "key_id", and the order of tabIds sets the page
            // order.
            val fragment = MallCategoryCategoryFragment().put("key_id", it)
            mFragments.add(fragment)
        }
        mVpAdapter = MyPagerAdapter(supportFragmentManager, mFragments, tabTexts)
        vpList.adapter = mVpAdapter
        // With two pages this is 1, so the page not on screen stays built while the other is
        // shown.
        vpList.offscreenPageLimit = mFragments.size - 1

        tabCategory.setViewPager(vpList)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_mall_category
    }

    @OnClick(R.id.tvSearch)
    fun onClick(view: View) {
        when (view.id) {
            R.id.tvSearch -> {
                // The request code 30 must match the check in onActivityResult, or the keyword is
                // never forwarded.
                startActivityForResult<SearchActivity>(30)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 30) {
                val keyword = data?.getStringExtra("keyword")
                startActivity<GoodsListActivity>(
                        "keyword" to keyword,
                        "nickname" to keyword
                )
            }
        }
    }
}
