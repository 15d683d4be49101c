// Stand-in for ShareSDK (not served by any registry): only the members this app calls.
// It keeps the activity that authorization runs in (see Platform).
package cn.sharesdk.framework;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static final Map<String, Platform> sPlatforms = new HashMap<>();

    /**
     * The platform with that name, one instance per name; null for a platform this app does not
     * bundle.
     */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = sPlatforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (QZone.NAME.equals(name)) {
                platform = new QZone();
            } else {
                return null;
            }
            sPlatforms.put(name, platform);
        }
        return platform;
    }

    /** The activity hosting authorization; the stand-in account reads the device's ANDROID_ID through it. */
    static Activity activity;

    public static void setActivity(Activity activity) {
        ShareSDK.activity = activity;
    }
}
