/*
 * Two accounts each save one walk on the same day, the second account's walk farther. The rank
 * screen, opened from the walk home's clRank area, must show the farther walker first and the
 * other second, each with the distance in km.
 */
package com.selvenor.petalarm.ui.walk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The day's ranking puts the users who walked farthest on the podium. */
public class WalkRankActivity2Test extends AppTestBase {

    /**
     * Reads a TextView's text as a String for the equality checks.
     */
    private static String text(WalkRankActivity2 a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void podiumShowsTheFarthestWalkers() {
        logIn("13904000052");
        // Each save goes under the account logged in last. So 0052 walks 98 km and 0051 walks 99
        // km, and 0051 stays logged in for the screens.
        Walks.save(98_000, 36_000, 0);
        logIn("13904000051");
        Walks.save(99_000, 36_000, 0);

        WalkHomeActivity home = Robolectric.buildActivity(WalkHomeActivity.class).setup().get();
        home.findViewById(R.id.clRank).performClick();
        Intent intent = nextStarted(home);
        assertEquals(WalkRankActivity2.class.getName(), target(intent));

        WalkRankActivity2 rank = Robolectric.buildActivity(WalkRankActivity2.class, intent).setup().get();
        // The ranking arrives by request, so the test waits for the first name before reading the
        // other fields.
        waitFor(() -> "用户0051".equals(text(rank, R.id.tvName1st)));
        // 99 000 m shows as 99.00km, with the unit joined to the number.
        assertEquals("99.00km", text(rank, R.id.tvDistance1st));
        assertEquals("用户0052", text(rank, R.id.tvName2st));
        assertEquals("98.00km", text(rank, R.id.tvDistance2st));
    }
}
