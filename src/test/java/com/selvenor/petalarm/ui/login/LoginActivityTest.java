/*
 * Walks the phone login. A code request is ignored until the privacy box is ticked. The code the
 * test server then texts is typed in, and login must finish the screen, start main and leave a
 * non-empty token stored.
 */
package com.selvenor.petalarm.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.CheckBox;
import android.widget.EditText;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.main.MainActivity;

import module.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Log in with a phone number and the code that the server stand-in texts. */
public class LoginActivityTest extends AppTestBase {

    @Test
    public void smsCodeLoginStoresTokenAndOpensMain() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.tvPhoneno)).setText("13800000001");

        activity.findViewById(R.id.tvSendAuthCode).performClick();
        idle();
        // idle gives the first click its chance to send, so a null code here shows that the click
        // sent nothing while the box was unticked.
        assertNull("no code before the privacy box is ticked", server.smsCodeFor("13800000001"));

        ((CheckBox) activity.findViewById(R.id.cbAgree)).setChecked(true);
        activity.findViewById(R.id.tvSendAuthCode).performClick();
        waitFor(() -> server.smsCodeFor("13800000001") != null);

        ((EditText) activity.findViewById(R.id.etAuthCode)).setText(server.smsCodeFor("13800000001"));
        activity.findViewById(R.id.btnLogin).performClick();
        waitFor(activity::isFinishing);

        assertEquals(MainActivity.class.getName(), target(nextStarted(activity)));
        assertFalse(SharedPreferencesUtil.get("token", "").isEmpty());
    }
}
