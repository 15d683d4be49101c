/*
 * Walks the settings screen from the mine tab. The about screen's version must read "v " followed
 * by dotted numbers. Sharing must end in the 分享出错 toast, and the agreement entry must start
 * WebViewActivity.
 */
package com.selvenor.petalarm.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.main.MainActivity;

import module.common.activity.WebViewActivity;

import org.junit.Test;

/** The settings screen: about, share the app (no chat app on this phone), agreement. */
public class SettingActivityTest extends UserTestBase {

    @Test
    public void aboutShareAndAgreement() {
        MainActivity main = openMine("13902000901");
        SettingActivity settings = open(main, "设置", SettingActivity.class);

        AboutUsActivity about = open(settings, "关于我们", AboutUsActivity.class);
        // For example "v 1.2.3" and "v 2.0-debug" both match, while "1.2" fails for lack of the "v
        // " prefix.
        assertTrue(((TextView) about.findViewById(R.id.tvVersionName)).getText().toString().matches("v \\d+(\\.\\d+)*.*"));

        tap(decor(settings), "分享给好友");
        await(() -> "分享出错".equals(latestToast()));

        tap(decor(settings), "用户协议");
        assertEquals(WebViewActivity.class.getName(), target(nextStarted(settings)));
    }
}
