package com.selvenor.petalarm.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;

import module.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** S4: the WeChat log-in on a phone without WeChat: the sign-in fails and the user stays on the log-in screen. */
public class ThirdLoginTest extends AppTestBase {

    @Test
    public void weChatLoginWithoutTheAppStaysLoggedOut() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.cbAgree)).setChecked(true);

        activity.findViewById(R.id.btnWx).performClick();
        idle();

        assertFalse("the progress dialog closes", latestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertNull(nextStarted(activity));
        assertEquals("", SharedPreferencesUtil.get("token", ""));
    }
}
