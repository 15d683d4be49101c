/*
 * Shows the app's version name on the about screen: the base activity inflates the layout from
 * getContentViewId, then initData fills the label.
 */
package com.selvenor.petalarm.ui.user

import android.os.Bundle
import android.widget.TextView
import com.selvenor.petalarm.R
import module.base.BaseActivity
import module.util.PackageUtil

class AboutUsActivity : BaseActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_about_us
    }

    override fun initData(savedInstanceState: Bundle?) {
        //获取软件版本名称
        val packageInfo = PackageUtil.getPackageInfo(mContext)
        val versionName = packageInfo.versionName
        // The label shows the version name after a "v " prefix.
        findViewById<TextView>(R.id.tvVersionName).text = "v $versionName"
    }
}
