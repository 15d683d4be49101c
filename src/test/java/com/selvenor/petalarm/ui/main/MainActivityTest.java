/*
 * Starts the main shell and, after a second of idle time, expects the four tab labels on screen.
 * Separately, it waits for the splash picture to be written under DCIM/PetAlarm in external
 * storage.
 */
package com.selvenor.petalarm.ui.main;

import static org.junit.Assert.assertTrue;

import com.selvenor.petalarm.AppTestBase;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The main shell starts with its four tabs. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void startsWithTheFourTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(1000);

        List<String> texts = texts(activity.getWindow().getDecorView());
        // The failure message lists every text found, which shows what was on screen instead.
        assertTrue(texts.toString(), texts.containsAll(List.of("首页", "宠圈", "商城", "我的")));
    }

    @Test
    public void savesTheSplashAdPicture() {
        Robolectric.buildActivity(MainActivity.class).setup();
        java.io.File saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/PetAlarm/splash_card.png");
        waitFor(saved::exists);
    }
}
