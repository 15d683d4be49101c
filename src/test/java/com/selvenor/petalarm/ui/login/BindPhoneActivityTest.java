package com.selvenor.petalarm.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.main.MainActivity;

import module.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A user who came in through a chat app has no phone number; the main screen sends them to bind one. */
public class BindPhoneActivityTest extends AppTestBase {

    @Test
    public void chatAppUserBindsPhoneFromMainScreen() throws Exception {
        String token = call(null, "POST", "user/thirdLogin",
                "open_id", "wx-13901000001", "nickname", "wxuser", "source", "wx", "client_id", "1").getJSONObject("data").getString("token");
        SharedPreferencesUtil.put("token", token);
        bindFromMain(Robolectric.buildActivity(MainActivity.class).setup().get(), "13901000001");
        assertEquals("13901000001", call(token, "GET", "user/userInfo").getJSONObject("data").getString("mobile"));
    }

    /** The main screen sends the user without a phone to bind one; binds this mobile with the texted code. */
    static void bindFromMain(MainActivity main, String mobile) {
        Intent[] bind = new Intent[1];
        waitFor(() -> (bind[0] = nextStarted(main)) != null);
        assertEquals(BindPhoneActivity.class.getName(), target(bind[0]));

        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class, bind[0]).setup().get();
        ((EditText) activity.findViewById(R.id.etPhone)).setText(mobile);
        activity.findViewById(R.id.tvSendAuthCode).performClick();
        waitFor(() -> server.smsCodeFor(mobile) != null);
        ((EditText) activity.findViewById(R.id.etAuthCode)).setText(server.smsCodeFor(mobile));
        activity.findViewById(R.id.btnCommit).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
