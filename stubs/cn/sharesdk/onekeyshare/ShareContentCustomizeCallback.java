// Stand-in for ShareSDK's OnekeyShare (not served by any registry): only the members this app calls.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * Lets the caller fill the share parameters for the chosen platform just before sharing.
 */
public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
