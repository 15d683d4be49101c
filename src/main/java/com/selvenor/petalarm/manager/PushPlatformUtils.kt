package com.selvenor.petalarm.manager

import android.app.Application
import com.xuexiang.xpush.XPush

/**
 * Sets up the push client. The caller then installs its dispatcher and calls XPush.register().
 */
object PushPlatformUtils {
    fun initPushClient(application: Application) {
        XPush.initAuto(application)
    }
}
