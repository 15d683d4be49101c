/*
 * Covers both answers to the close-account confirmation. Confirming clears the stored token and
 * starts login. The old token then gets code 100007, and the number logs in as a different user
 * id. Cancelling keeps the token stored, and the server still answers it with code 200.
 */
package com.selvenor.petalarm.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.login.LoginActivity;
import com.selvenor.petalarm.ui.user.SettingActivity;
import com.selvenor.petalarm.ui.user.UserTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Close the account from the settings; the server forgets it and the app logs out. */
public class CloseAccountActivityTest extends UserTestBase {

    @Test
    public void closingTheAccountEndsItAndLogsOut() {
        MainActivity main = openMine("13902000801");
        String token = token();
        int id = userId(token);
        SettingActivity settings = open(main, "设置", SettingActivity.class);
        CloseAccountActivity close = open(settings, "注销账号", CloseAccountActivity.class);

        close.findViewById(R.id.btnSave).performClick();
        clickText(latestDialog(), "注销");
        // Closing completes asynchronously, so the test waits for the stored token to empty before
        // checking which screen started.
        await(() -> token().isEmpty());

        assertEquals(LoginActivity.class.getName(), target(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        assertEquals(100007, call(token, "GET", "user/userInfo").getIntValue("code"));
        // The number is free again: logging in with it makes a new account.
        assertEquals(false, userId(server.tokenFor("13902000801")) == id);
    }

    @Test
    public void cancelKeepsTheAccount() {
        logIn("13902000802");
        String token = token();
        CloseAccountActivity close = org.robolectric.Robolectric.buildActivity(CloseAccountActivity.class).setup().get();
        close.findViewById(R.id.btnSave).performClick();
        tapInDialog("取消");
        // A second of idle time lets any late work from the cancel run, so an unchanged token
        // afterwards means something.
        idleFor(1000);

        assertEquals(token, token());
        assertEquals(200, call(token, "GET", "user/userInfo").getIntValue("code"));
    }
}
