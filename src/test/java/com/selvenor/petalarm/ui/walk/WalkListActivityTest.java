/*
 * Saves two walks and reaches the history list from the walk home's record button, then waits for
 * both distances. Edit mode, check-all, delete and the dialog's confirm must then empty both the
 * screen and the server's first page of walks.
 */
package com.selvenor.petalarm.ui.walk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;

import module.net.IApiKt;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The walk history under month headers; edit mode deletes every walk ticked. */
public class WalkListActivityTest extends AppTestBase {

    @Test
    public void checkAllAndDeleteEmptiesTheHistory() {
        logIn("13904000021");
        Walks.save(800, 600, 60);
        Walks.save(500, 400, 30);

        WalkHomeActivity home = Robolectric.buildActivity(WalkHomeActivity.class).setup().get();
        home.findViewById(R.id.btnRecord).performClick();
        Intent intent = nextStarted(home);
        assertEquals(WalkListActivity.class.getName(), target(intent));
        WalkListActivity list = Robolectric.buildActivity(WalkListActivity.class, intent).setup().get();
        View root = list.getWindow().getDecorView();
        // The list loads by request. 0.80 and 0.50 are the 800 m and 500 m walks in km.
        waitFor(() -> texts(root).contains("0.80"));
        assertTrue(texts(root).toString(), texts(root).contains("0.50"));

        clickText(root, "编辑");
        // Check-all ticks every walk in the list before the delete button is clicked.
        list.findViewById(R.id.cbCheckAll).performClick();
        idle();
        list.findViewById(R.id.tvDelete).performClick();
        idle();
        // The deletion is confirmed with 删除 in the dialog, and then the list is watched until 0.80
        // is gone.
        clickText(latestDialog(), "删除");

        waitFor(() -> find(root, "0.80") == null);
        // An empty first page of walkList means no walk is left on the server.
        assertTrue(IApiKt.getApi().walkList(1).blockingFirst().getData().isEmpty());
    }
}
