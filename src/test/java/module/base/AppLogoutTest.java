/*
 * Tests two ways a session ends: tapping the log-out text on the settings screen, and starting
 * MainActivity with a token the server does not know. Both wait until the stored token is empty.
 * They then look through the started activities for LoginActivity and require its intent to clear
 * the task. The first test then sends the old token to the server and expects code 100007, so the
 * session must be gone on the server as well as in the app.
 */
package module.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.login.LoginActivity;
import com.selvenor.petalarm.ui.main.MainActivity;
import com.selvenor.petalarm.ui.user.SettingActivity;

import module.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Log out from the settings, and the forced log-out when the server answers code 100007 (App.logout). */
public class AppLogoutTest extends AppTestBase {

    @Test
    public void logOutFromSettingsEndsTheSession() throws Exception {
        // The returned token is kept so that, after logging out, the test can show that the server
        // no longer accepts it.
        String token = logIn("13901000004");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // The text is searched for from the root view, so it is found anywhere in the settings
        // window and not only inside the button.
        clickText(settings.findViewById(R.id.btnLogout).getRootView(), "退出登录");
        waitFor(() -> SharedPreferencesUtil.get("token", "").isEmpty());

        assertLoginOnClearedTask();
        assertEquals(100007, codeOfUserInfo(token));
    }

    @Test
    public void unknownSessionOnAnyRequestLogsOut() {
        // This 32-character token was never issued by a login, so the first request MainActivity
        // makes should answer 100007 and force the log-out.
        SharedPreferencesUtil.put("token", "0123456789abcdef0123456789abcdef");
        Robolectric.buildActivity(MainActivity.class).setup();

        waitFor(() -> SharedPreferencesUtil.get("token", "").isEmpty());
        assertLoginOnClearedTask();
    }

    private static void assertLoginOnClearedTask() {
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Other activities may have been started before the login screen, so their intents are
        // skipped. The loop stops at the first LoginActivity intent, or at null when none is left,
        // which then fails the assertion below.
        while (login != null && !LoginActivity.class.getName().equals(target(login))) {
            login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), target(login));
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    private static int codeOfUserInfo(String token) throws Exception {
        // The code field of the server's JSON answer to a user-info request made with the given
        // token.
        return call(token, "GET", "user/userInfo").getIntValue("code");
    }
}
