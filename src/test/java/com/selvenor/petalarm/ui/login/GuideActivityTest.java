/*
 * Opens the first-run guide and checks that its pager has three pages and shows the reminder
 * heading. On the last page the enter button must be visible, and clicking it must start login and
 * store key_is_first as false.
 */
package com.selvenor.petalarm.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;

import module.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The first-run guide pages and the enter button on the last one. */
public class GuideActivityTest extends AppTestBase {

    @Test
    public void lastPageEnterLeadsToLoginAndEndsFirstRun() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.vpList);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(texts(activity.getWindow().getDecorView()).contains("闹钟提醒事项"));

        // Index 2 is the last of the three pages; passing false for smooth scrolling switches at
        // once, and idle lets the page-change handling reveal the button.
        pager.setCurrentItem(2, false);
        idle();
        View enter = activity.findViewById(R.id.btnEnter);
        assertEquals(View.VISIBLE, enter.getVisibility());

        enter.performClick();
        idle();

        assertEquals(LoginActivity.class.getName(), target(nextStarted(activity)));
        assertFalse(SharedPreferencesUtil.get("key_is_first", true));
    }
}
