/*
 * Opens the OnekeyShare panel for QZone with the image at mOutputPath, the bean's describe as
 * text, its title as the site name and its url as the site link, then returns the instance.
 */
package com.selvenor.petalarm.ui.camera

import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.tencent.qzone.QZone
import com.mob.MobSDK
import module.bean.ShareParamsBean

class ShareQzoneAction(val bean: ShareParamsBean, val activity: ImageEditActivity) : () -> OnekeyShare {
    override fun invoke(): OnekeyShare {
        val oks = OnekeyShare()
        oks.setPlatform(QZone.NAME)
        oks.setText(bean.describe)
        oks.setImagePath(activity.mOutputPath)
        oks.setSite(bean.title)
        oks.setSiteUrl(bean.url)
        oks.show(MobSDK.getContext())
        return oks
    }

}
