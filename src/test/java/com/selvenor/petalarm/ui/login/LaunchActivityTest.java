/*
 * Exercises the launch screen's consent dialog and its routing. Agreeing stores agreement and
 * starts the guide. Refusing twice and then exiting finishes the screen with nothing started. With
 * consent stored and first run over, the screen routes to login, but only after a delay.
 */
package com.selvenor.petalarm.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.selvenor.petalarm.AppTestBase;

import module.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The consent dialog on a fresh start, and where the launch screen leads afterwards. */
public class LaunchActivityTest extends AppTestBase {

    @Test
    public void freshStartShowsAgreementAndAgreeLeadsToGuide() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("用户协议和隐私政策"));

        clickText(dialog, "同意");

        assertEquals(GuideActivity.class.getName(), target(nextStarted(activity)));
        assertTrue(activity.isFinishing());
        assertEquals(true, SharedPreferencesUtil.get("agreement", false));
    }

    @Test
    public void disagreeThenExitClosesTheScreen() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        clickText(latestDialog(), "不同意");

        // The first refusal opens a notice; viewing again reopens the agreement, and only the
        // second refusal offers the exit choice.
        Dialog notice = latestDialog();
        clickText(notice, "再次查看");
        clickText(latestDialog(), "不同意");
        clickText(latestDialog(), "退出应用");

        assertTrue(activity.isFinishing());
        assertEquals(null, nextStarted(activity));
    }

    @Test
    public void afterAgreementWaitsOneSecondThenRoutesByFirstRunAndLogin() {
        SharedPreferencesUtil.put("agreement", true);
        SharedPreferencesUtil.put("key_is_first", false);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Nothing starts straight after setup; advancing the clock 1100 ms, just past one second,
        // is what lets the login screen start.
        assertEquals(null, nextStarted(activity));

        idleFor(1100);

        assertEquals(LoginActivity.class.getName(), target(nextStarted(activity)));
    }
}
