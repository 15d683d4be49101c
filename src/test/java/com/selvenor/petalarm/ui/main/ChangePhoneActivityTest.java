/*
 * Changes the bound number end to end. The mobile row on the info screen opens the change screen,
 * and the next step reveals the save button. The code texted to the new number is entered, and
 * saving must clear the stored token and start login. Afterwards the old token's user-info call
 * must return code 100007, and the new number must lead to the same user id as before.
 */
package com.selvenor.petalarm.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.login.LoginActivity;

import module.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Change the bound phone from the personal-info screen; the account moves to the new number. */
public class ChangePhoneActivityTest extends AppTestBase {

    @Test
    public void changePhoneMovesAccountAndLogsOut() throws Exception {
        String token = logIn("13901000002");
        int userId = userInfo(token).getJSONObject("data").getIntValue("id");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Waits for the user info to load into the mobile field before the row is clicked.
        waitFor(() -> ((TextView) info.findViewById(R.id.tvMobile)).length() > 0);
        info.findViewById(R.id.llMobile).performClick();
        Intent open = nextStarted(info);
        assertEquals(ChangePhoneActivity.class.getName(), target(open));

        ChangePhoneActivity activity = Robolectric.buildActivity(ChangePhoneActivity.class, open).setup().get();
        ((EditText) activity.findViewById(R.id.etOldPhone)).setText("13901000002");
        ((EditText) activity.findViewById(R.id.etNewPhone)).setText("13901000003");
        activity.findViewById(R.id.btnNext).performClick();
        waitFor(() -> activity.findViewById(R.id.btnSave).getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(R.id.etAuthCode)).setText(server.smsCodeFor("13901000003"));
        activity.findViewById(R.id.btnSave).performClick();
        waitFor(() -> SharedPreferencesUtil.get("token", "").isEmpty());

        assertEquals(LoginActivity.class.getName(),
                target(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        assertEquals(100007, userInfo(token).getIntValue("code"));
        // Equal ids show that the account moved to the new number rather than a new account being
        // made for it.
        assertEquals(userId, userInfo(server.tokenFor("13901000003")).getJSONObject("data").getIntValue("id"));
    }

    /**
     * Returns the whole response rather than only its data, so callers can read either code or
     * data.id.
     */
    private static JSONObject userInfo(String token) throws Exception {
        return call(token, "GET", "user/userInfo");
    }
}
