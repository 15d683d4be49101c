package com.selvenor.petalarm.ui.user

import android.os.Bundle
import module.common.activity.WebViewActivity

/**
 * 问卷调查: opens the questionnaire page whose address OnceTaskAdapter passes as the "url" extra.
 * The page's own title is shown in the toolbar.
 */
class QuestionnInvestActivity : WebViewActivity() {

    override fun initData(savedInstanceState: Bundle?) {
        intent.putExtra("key_web_view_content", intent.getStringExtra("url"))
        intent.putExtra("key_web_view_is_url", true)
        super.initData(savedInstanceState)
    }
}
