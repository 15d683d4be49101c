/*
 * Saves a walk with Walks and opens its detail by id. The test waits for the distance, then checks
 * the owner's name and the duration. Finally it checks that the share button brings up a dialog
 * holding 分享.
 */
package com.selvenor.petalarm.ui.walk;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A walk's detail with its owner, and the share image made from the map. */
public class WalkDetailActivityTest extends AppTestBase {

    @Test
    public void showsTheWalkAndSharesAnImage() {
        logIn("13904000031");
        // Here 2345 m shows as 2.35 km and 1800 s as 00:30:00.
        int id = Walks.save(2345, 1800, 20);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalkDetailActivity.class).putExtra("key_id", id);
        WalkDetailActivity detail = Robolectric.buildActivity(WalkDetailActivity.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        // The detail comes by request, so waiting for the distance text also covers the other
        // fields.
        waitFor(() -> texts(root).contains("2.35"));
        assertTrue(texts(root).toString(), texts(root).contains("用户0031") && texts(root).contains("00:30:00"));

        detail.findViewById(R.id.btnShare).performClick();
        // The share dialog may open after work on the map image, so it is awaited rather than read
        // at once.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && find(latestDialog().getWindow().getDecorView(), "分享") != null);
    }
}
