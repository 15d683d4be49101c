/*
 * Shows a screen titled 记账 using its own layout. initData sets the title and calls getData, which
 * does nothing, and clicks on rl_cancel or cb_account_edit_type match no branch.
 */
package com.selvenor.petalarm.ui.account

import android.os.Bundle
import android.view.View

import butterknife.OnClick

import com.selvenor.petalarm.R

import module.base.BaseActivity

/**
 * 搜索记账详情
 */
class SearchAccountDetailsActivity : BaseActivity() {


    private var name:String = ""
    private var avatar:String = ""


    override fun getContentViewId() = R.layout.activity_search_account_details


    override fun initData(savedInstanceState: Bundle?) {
        setTitle("记账")
        getData()

    }

    override fun getData() {

    }

    @OnClick(R.id.rl_cancel, R.id.cb_account_edit_type)
    fun onClick(view: View) {
        when (view.id) {

        }
    }


}
