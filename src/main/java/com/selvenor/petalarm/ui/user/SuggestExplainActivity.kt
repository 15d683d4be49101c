/*
 * A static explanation screen, opened from the settings explain row, that supplies only its layout
 * and title.
 */
package com.selvenor.petalarm.ui.user

import android.os.Bundle
import com.selvenor.petalarm.R
import module.base.BaseActivity

class SuggestExplainActivity : BaseActivity() {

    override fun initData(savedInstanceState: Bundle?) {
        title = "算法说明"
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_suggest_explain
    }
}
