/*
 * Builds the mall's category screen: a toolbar with search and message buttons above a two-tab
 * pager of category and brand pages. initData installs the toolbar and calls getData, which loads
 * the type list and only then stores it, chooses a default type and builds the pager, so tabs
 * appear after the request succeeds. A failed request shows a toast and the error page instead.
 * Search opens with request code 30, and onActivityResult turns the returned keyword into a goods
 * list screen.
 */
package com.selvenor.petalarm.ui.mall.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import butterknife.OnClick
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.mall.SearchActivity
import com.selvenor.petalarm.ui.mall.goods.GoodsListActivity
import com.selvenor.petalarm.ui.mall.msg.CourierMsgListActivity
import kotlinx.android.synthetic.main.activity_mall_category.*
import module.base.BaseFragment
import module.bean.TypeBean
import module.ext.ioScheduler
import module.ext.myToast
import module.ext.rxDialog
import module.net.exception.ErrorTransformer
import module.net.getApi
import module.widget.MyPagerAdapter
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult

class MallCategoryFragment : BaseFragment() {
    override fun getContentViewId() = R.layout.activity_mall_category
    /**
     * Tab titles passed to the pager adapter, in the same order as the two fragments added in
     * getData.
     */
    private var tabTexts = mutableListOf<CharSequence>("分类","品牌")
    private val mFragments: MutableList<BaseFragment> = ArrayList()
    private lateinit var mVpAdapter: MyPagerAdapter

    @OnClick(R.id.tvSearch, R.id.btnMsg)
    fun onClick(view: View){
        when(view.id){
            R.id.tvSearch->{
                startActivityForResult<SearchActivity>(30)
            }
            R.id.btnMsg->startActivity<CourierMsgListActivity>()
        }
    }

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        mContext.setSupportActionBar(toolbar)
        mContext.title = ""
        getData()
    }

    /**
     * Used for the first load and for any later reload, so the success path rebuilds the pager
     * from scratch each time.
     */
    override fun getData() {
        getApi().getType("0")
            .compose(ioScheduler())
            .compose(ErrorTransformer())
            .compose(rxDialog(mContext))
            .subscribe({
                showNormalPage()
                petTypeList.clear()
                petTypeList.addAll(it)
                // The index is set only while it is still -1, so a reload keeps an earlier
                // selection instead of jumping back to the first type.
                if(petTypeList.isNotEmpty() && petTypeIndex == -1) petTypeIndex = 0

                // Clearing first keeps a reload from piling up duplicate pages.
                mFragments.clear()
                mFragments.add(MallCategoryCategoryFragment())
                mFragments.add(MallCategoryBrandFragment())
                mVpAdapter = MyPagerAdapter(childFragmentManager, mFragments, tabTexts)

                vpList.adapter = mVpAdapter
                // With two pages this is 1, so both pages stay alive when switching tabs.
                vpList.offscreenPageLimit = mFragments.size - 1
                tabCategory.setViewPager(vpList)
            },{
                it.printStackTrace()
                it.message?.let { myToast(it) }
                showErrorPage()
            })


    }

    private val petTypeList = mutableListOf<TypeBean>()
    /**
     * -1 means no type is selected yet.
     */
    private var petTypeIndex = -1
    /**
     * Returns 0 whenever the index is out of range, e.g. -1 before the list loads, or an old index
     * after a reload returned fewer types.
     */
    fun petTypeId() = try {
        petTypeList[petTypeIndex].id
    }catch (e: Exception){
        0
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled search returns nothing to act on.
        if(Activity.RESULT_OK != resultCode) return
        when(requestCode){
            30 ->{
                // The keyword may be null, and it is sent both as the search keyword and as the
                // title.
                val keyword = data?.getStringExtra("keyword")
                startActivity<GoodsListActivity>(
                    "keyword" to keyword,
                    "nickname" to keyword
                )
            }
        }
    }


}
