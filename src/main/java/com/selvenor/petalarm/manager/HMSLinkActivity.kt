/*
 * Takes a deep link, copies its page_type and id query parameters into a PushBean, and hands the
 * bean's JSON to XPush.transmitNotificationClick as the extra message. It then finishes.
 * onNewIntent repeats the same steps for a link delivered to an instance that already exists.
 */
package com.selvenor.petalarm.manager

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSON
import com.xuexiang.xpush.XPush
import module.bean.PushBean

class HMSLinkActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getIntentData(intent)
    }

    private fun getIntentData(intent: Intent?) {
        try {
            if (intent != null) {
                val uri = intent.data
                val page_type = uri?.getQueryParameter("page_type")
                val id = uri?.getQueryParameter("id")
                val bean = PushBean()
                // An absent or empty parameter leaves the PushBean default. A non-numeric
                // page_type throws, and the catch below still forwards a click with empty data.
                if(!page_type.isNullOrEmpty()) {
                    bean.page_type = page_type.toInt()
                }
                if(!id.isNullOrEmpty()) {
                    bean.id = id
                }
                XPush.transmitNotificationClick(this, -1, "", "",JSON.toJSONString(bean) , null)
            } else {
                XPush.transmitNotificationClick(this, -1, "", "", "", null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            XPush.transmitNotificationClick(this, -1, "", "", "", null)
        } finally {
            // finish runs on every path, so the activity never stays on screen after forwarding.
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later intent reads return the new link instead of the one that first
        // started the activity.
        setIntent(intent)
        getIntentData(intent)
    }
}
