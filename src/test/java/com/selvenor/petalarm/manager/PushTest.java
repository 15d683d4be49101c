package com.selvenor.petalarm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.ui.login.LaunchActivity;
import com.selvenor.petalarm.ui.main.MainActivity;
import com.selvenor.petalarm.ui.social.PostDetailActivity;
import com.xuexiang.xpush.XPush;

import java.lang.reflect.Field;

import module.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import petserver.Store;
import petserver.StubServer;

/** The start registers the device for push and sends its token to the server; a deep link opens its page. */
public class PushTest extends AppTestBase {

    @Test
    public void startRegistersPushAndDeepLinkOpensPost() throws Exception {
        logIn("13901000006");
        // The agreement flag and the first-run flag are set beforehand so that the launch screen's
        // next activity is MainActivity, as the assertion below requires.
        SharedPreferencesUtil.put("agreement", true);
        SharedPreferencesUtil.put("key_is_first", false);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Advances the clock by 1100 ms so the launch screen's delayed start of MainActivity has
        // run before the started intent is read.
        idleFor(1100);
        Intent main = nextStarted(launch);
        assertEquals(MainActivity.class.getName(), target(main));
        String pushToken = XPush.getPushToken();
        assertFalse(pushToken.isEmpty());

        Robolectric.buildActivity(MainActivity.class, main).setup();
        // The token reaches the server only after MainActivity starts, so the test polls the
        // stored user until the two match.
        waitFor(() -> pushToken.equals(serverUser("13901000006").pushRegistrationId));

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Clearing the queue drops intents left over from the launch, so the reads below see only
        // what the link started.
        app.clearNextStartedActivities();
        Activity link = Robolectric.buildActivity(HMSLinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("petalarm://push?page_type=8&id=5"))).setup().get();
        idle();

        assertTrue(link.isFinishing());
        Intent post = app.getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), target(post));
        assertEquals(MainActivity.class.getName(), target(app.getNextStartedActivity()));
        // The id arrives as the query text "5" and must reach the post page as the int extra 5.
        // The 0 here is only the default returned when the extra is missing.
        assertEquals(5, post.getIntExtra("key_id", 0));
    }

    /** What the server stand-in keeps for the user with this mobile (it has no endpoint that reads the push token). */
    static Store.User serverUser(String mobile) {
        try {
            // The store sits in a private field, so it is read by reflection. A missing field or
            // denied access fails the test as an AssertionError.
            Field field = StubServer.class.getDeclaredField("store");
            field.setAccessible(true);
            Store store = (Store) field.get(server);
            // Reads the user while holding the store's monitor, so the lookup cannot interleave
            // with any other block synchronized on the same store.
            synchronized (store) {
                return store.userByMobile(mobile);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
