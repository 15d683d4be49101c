/*
 * Opens the OnekeyShare panel for the Wechat platform with the bean's title and the image at
 * mOutputPath, which a save must already have set, and returns the instance.
 */
package com.selvenor.petalarm.ui.camera

import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.wechat.friends.Wechat
import com.mob.MobSDK
import module.bean.ShareParamsBean

class ShareWechatAction(val bean: ShareParamsBean, val activity: ImageEditActivity) : () -> OnekeyShare {
    override fun invoke(): OnekeyShare {
        val oks = OnekeyShare()
        oks.setPlatform(Wechat.NAME)
        oks.setTitle(bean.title)
        oks.setImagePath(activity.mOutputPath)
        oks.show(MobSDK.getContext())
        return oks
    }
}
