/*
 * Shows the mall's personal page with a fixed title and no back icon, and opens the address list
 * when the address row is tapped.
 */
package com.selvenor.petalarm.ui.mall.fragment

import android.os.Bundle
import android.view.View
import butterknife.OnClick
import com.selvenor.petalarm.R
import com.selvenor.petalarm.ui.mall.address.AddressListActivity
import module.base.BaseFragment
import org.jetbrains.anko.support.v4.startActivity

class MallMineFragment: BaseFragment() {
    override fun getContentViewId() = R.layout.fragment_mall_mine

    @OnClick(R.id.tvAddress)
    fun onClick(view: View){
        when(view.id){
            R.id.tvAddress ->startActivity<AddressListActivity>()
        }
    }

    override fun initData(view: View?, savedInstanceState: Bundle?) {
        super.initData(view, savedInstanceState)
        // Removing the icon means this page offers no toolbar back action.
        toolbar.navigationIcon = null
        setTitle("我的")
    }
}
