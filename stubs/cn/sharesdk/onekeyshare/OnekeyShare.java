// Stand-in for ShareSDK's OnekeyShare (not served by any registry): only the members this app calls.
// It answers as a phone without the WeChat and QQ apps: show() opens no share panel and reports the
// failure to the callback, if one is set.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private String platform;
    private String title;
    private String text;
    private String imagePath;
    private Bitmap imageData;
    private String site;
    private String siteUrl;
    private boolean ssoDisabled;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    /**
     * Shares straight to this platform instead of offering the platform list.
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public PlatformActionListener getCallback() {
        return callback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /**
     * With a platform set, shares to it, which fails because its client app is missing. Without
     * one, the share panel would list the platforms whose client is installed: none, so the
     * callback gets the error at once.
     */
    public void show(Context context) {
        if (platform != null) {
            Platform target = ShareSDK.getPlatform(platform);
            if (target != null) {
                Platform.ShareParams params = new Platform.ShareParams();
                params.setTitle(title);
                params.setText(text);
                params.setImagePath(imagePath);
                params.setImageData(imageData);
                params.setSite(site);
                params.setSiteUrl(siteUrl);
                if (customizeCallback != null) {
                    customizeCallback.onShare(target, params);
                }
                target.SSOSetting(ssoDisabled);
                target.setPlatformActionListener(callback);
                target.share(params);
                return;
            }
        }
        final PlatformActionListener l = callback;
        if (l == null) {
            return;
        }
        final Throwable error = new IllegalStateException("No share client (WeChat, QQ) is installed");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(null, Platform.ACTION_SHARE, error);
            }
        });
    }
}
