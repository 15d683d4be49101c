/*
 * Opens the OnekeyShare panel for QQ with just the image at mOutputPath set, and returns the shown
 * OnekeyShare instance.
 */
package com.selvenor.petalarm.ui.camera

import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.tencent.qq.QQ
import com.mob.MobSDK

class ShareQqAction(val activity: ImageEditActivity) : () -> OnekeyShare {
    override fun invoke(): OnekeyShare {
        val oks = OnekeyShare()
        oks.setPlatform(QQ.NAME)
        oks.setImagePath(activity.mOutputPath)
        oks.show(MobSDK.getContext())
        return oks
    }

}
