/*
 * Logs in through the WeChat button under a fixed device id, then binds a phone from main with the
 * shared bind helper. Resuming main must then start no second bind. A fresh thirdLogin for that
 * device's open_id must return an account that carries the bound number.
 */
package com.selvenor.petalarm.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The WeChat log-in: the new account binds a phone with the texted code and stays in the main shell. */
public class ThirdLoginTest extends AppTestBase {

    @Test
    public void weChatLoginBindsAPhoneAndOpensMain() {
        // The device id is set before the screen starts because the closing thirdLogin call finds
        // the same account through an open_id made of a Wechat- prefix and this id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.cbAgree)).setChecked(true);
        activity.findViewById(R.id.btnWx).performClick();
        waitFor(activity::isFinishing);
        Intent started = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), target(started));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started).setup();
        BindPhoneActivityTest.bindFromMain(main.get(), "13901000041");

        // Pausing and resuming gives main another chance to start a bind screen, and none may
        // start now that a phone is bound.
        main.pause().resume();
        settle();
        assertNull("back in the main shell, no second bind", nextStarted(main.get()));
        String again = ((JSONObject) api(null, "POST", "user/thirdLogin", "open_id", "Wechat-9774d56d682e549c", "source", "wx", "client_id", "1")).getString("token");
        assertEquals("13901000041", ((JSONObject) api(again, "GET", "user/userInfo")).getString("mobile"));
    }
}
