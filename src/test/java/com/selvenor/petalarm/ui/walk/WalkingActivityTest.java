/*
 * Records walks end to end through WalkingActivity and LocationService, with AMapLocationClient
 * taking its fixes from the TRACK system property set before each test. startWalk goes from the
 * walk home's start button to the walking screen, then builds the service from the intent that
 * screen started. The service controller is kept in a field so that stopDevice can destroy it.
 * holdStop holds the stop button for 1.1 s on both the looper clock and the wall clock. The three
 * tests cover a kept and uploaded walk, a short walk that is dropped, and a walk screen reopened
 * while the service runs.
 */
package com.selvenor.petalarm.ui.walk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;

import module.dao.DbHelper;
import module.net.IApiKt;
import module.util.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

/** A walk recorded from a track: distance and time by the app's own code, upload, detail; short walks are not kept. */
public class WalkingActivityTest extends AppTestBase {

    /** 0.001 degree of latitude is 111.19 m; the service drops the first fix and counts whole metres: 4 x 111 m. */
    private static final String TRACK = "30.000,120.0;30.001,120.0;30.002,120.0;30.003,120.0;30.004,120.0;30.005,120.0";

    /**
     * Set by startWalk. It stays null if a test fails before the service is built, hence the null
     * check in stopDevice.
     */
    private ServiceController<LocationService> service;

    @Before
    public void device() {
        // Granted before any screen starts, so the walk starts without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Set in @Before, so the track is in place before startWalk starts the location client.
        System.setProperty(AMapLocationClient.TRACK_PROPERTY, TRACK);
    }

    @After
    public void stopDevice() {
        // Cleared so that no later test replays this track.
        System.clearProperty(AMapLocationClient.TRACK_PROPERTY);
        if (service != null) service.destroy();
    }

    /** From the walk home's start button to a running walk screen with its location service. */
    private WalkingActivity startWalk() {
        // The flag is stored before the click, and the next started activity must then be
        // WalkingActivity.
        SharedPreferencesUtil.put("has_show_permission_location", true);
        WalkHomeActivity home = Robolectric.buildActivity(WalkHomeActivity.class).setup().get();
        home.findViewById(R.id.btnStartWalk).performClick();
        idle();
        Intent intent = nextStarted(home);
        assertEquals(WalkingActivity.class.getName(), target(intent));
        WalkingActivity walking = Robolectric.buildActivity(WalkingActivity.class, intent).setup().get();
        // Robolectric does not run started services. The walking screen's startService is taken
        // from the shadow, and the service is created and given one start command by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        return walking;
    }

    /** Holds the stop button for 1.1 s: the app times the hold with the wall clock. */
    private static void holdStop(Activity walking) throws InterruptedException {
        View stop = walking.findViewById(R.id.btnStop);
        long down = System.currentTimeMillis();
        stop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // idleFor only moves the looper clock, and the sleep loop below makes the wall clock pass
        // 1.1 s too.
        idleFor(1100);
        while (System.currentTimeMillis() - down < 1100) Thread.sleep(20);
        stop.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
    }

    @Test
    public void trackMakesAWalkThatIsUploadedAndShown() throws InterruptedException {
        logIn("13904000001");
        WalkingActivity walking = startWalk();
        // Eighteen seconds of looper time let the service take in the track: 4 × 111 m = 444 m,
        // shown as 0.44.
        idleFor(18_000);
        assertEquals("0.44", ((TextView) walking.findViewById(R.id.tvDistance)).getText().toString());
        // 18 s plus 50 s plus the 1.1 s hold comes to about 69 s, inside the 60 to 69 s that the
        // seconds check allows.
        idleFor(50_000);

        holdStop(walking);
        // The detail screen is started after the stop's work finishes, so the test waits for it
        // instead of reading it at once.
        waitFor(() -> shadowOf(walking).peekNextStartedActivity() != null);
        Intent detail = nextStarted(walking);
        assertEquals(WalkDetailActivity.class.getName(), target(detail));
        assertTrue(walking.isFinishing());
        // The local row that held the running walk is gone once the walk is kept on the server.
        assertEquals(0, DbHelper.INSTANCE.queryWalkCount());

        WalkDetailActivity shown = Robolectric.buildActivity(WalkDetailActivity.class, detail).setup().get();
        // The detail reads the uploaded walk and shows the same 0.44 km.
        waitFor(() -> "0.44".contentEquals(((TextView) shown.findViewById(R.id.tvTotalDistance)).getText()));
        int seconds = IApiKt.getApi().walkList(1).blockingFirst().getData().get(0).getSeconds();
        assertTrue("walked " + seconds + " s", seconds >= 60 && seconds < 70);
    }

    @Test
    public void aShortWalkIsNotKept() throws InterruptedException {
        logIn("13904000002");
        WalkingActivity walking = startWalk();
        // About 20 s of looper time gives a walk that is saved locally while it runs but, per this
        // test, is too short to keep.
        idleFor(20_000);
        assertEquals("the walk is saved on the phone while it runs", 1, DbHelper.INSTANCE.queryWalkCount());

        holdStop(walking);
        // Ending through the dialog drops the walk from the phone, and it never reaches the
        // server.
        clickText(latestDialog(), "结束");

        assertTrue(walking.isFinishing());
        assertEquals(0, DbHelper.INSTANCE.queryWalkCount());
        assertTrue(IApiKt.getApi().walkList(1).blockingFirst().getData().isEmpty());
    }

    @Test
    public void aWalkScreenReopenedDuringTheWalkStillSavesIt() throws InterruptedException {
        logIn("13904000003");
        WalkingActivity first = startWalk();
        // Seventy seconds makes the walk long enough to be kept when the reopened screen stops it.
        idleFor(70_000);
        first.finish();

        // LocationService is listed as running in the shadow ActivityManager before the screen is
        // rebuilt without an intent.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(RuntimeEnvironment.getApplication(), LocationService.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        WalkingActivity reopened = Robolectric.buildActivity(WalkingActivity.class).setup().get();
        // The reopened screen shows the running walk's 0.44 from the service that outlived the
        // first screen.
        assertEquals("0.44", ((TextView) reopened.findViewById(R.id.tvDistance)).getText().toString());

        holdStop(reopened);
        waitFor(() -> shadowOf(reopened).peekNextStartedActivity() != null);
        // Stopping from the reopened screen still leads to the detail screen.
        assertEquals(WalkDetailActivity.class.getName(), target(nextStarted(reopened)));
    }
}
