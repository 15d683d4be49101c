/*
 * Saves two walks for one account and opens the walk home. The total distance must equal their sum
 * in km, and the day count must be 1. The list must hold both walks with the newest first, and
 * clicking that row must start WalkDetailActivity with the newest walk's id.
 */
package com.selvenor.petalarm.ui.walk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The walk home shows the totals and the latest walks; a walk opens its detail. */
public class WalkHomeActivityTest extends AppTestBase {

    @Test
    public void showsTotalsAndRecentWalks() {
        logIn("13904000011");
        Walks.save(1200, 900, 30);
        int latest = Walks.save(300, 240, 10);

        WalkHomeActivity home = Robolectric.buildActivity(WalkHomeActivity.class).setup().get();
        // 1200 m plus 300 m makes 1500 m, shown as 1.50.
        waitFor(() -> "1.50".contentEquals(((TextView) home.findViewById(R.id.tvTotalDistance)).getText()));
        // Both walks are saved on the same day, so the day count reads 1.
        assertEquals("1", ((TextView) home.findViewById(R.id.tvTotalDay)).getText().toString());

        RecyclerView list = home.findViewById(R.id.rvList);
        // Under Robolectric the list gets no real size, so measuring and laying it out by hand
        // creates the rows that getChildAt reads.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> firstRow = texts(list.getChildAt(0));
        // The first row is the latest walk, whose 300 m shows as 0.30.
        assertTrue(firstRow.toString(), firstRow.contains("0.30"));

        list.getChildAt(0).performClick();
        Intent detail = nextStarted(home);
        assertEquals(WalkDetailActivity.class.getName(), target(detail));
        assertEquals(latest, detail.getIntExtra("key_id", 0));
    }
}
