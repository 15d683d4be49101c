/*
 * Stores a walk only in the phone's database and not on the server. The walk home must announce
 * one auto-made record, and its upload button must open the upload list showing 0.65 km. Tapping
 * 上传 must move the walk to the server and empty the local table.
 */
package com.selvenor.petalarm.ui.walk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;

import java.time.Instant;

import module.bean.WalkBean;
import module.dao.DbHelper;
import module.dao.WalkDaoBean;
import module.net.IApiKt;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A walk left on the phone is offered on the walk home and uploaded from the list. */
public class WalkUploadListActivityTest extends AppTestBase {

    @Test
    public void uploadsAWalkSavedOnThePhone() {
        logIn("13904000041");
        // Epoch seconds from an hour back serve as the walk's start, which is compared with the
        // uploaded start_at.
        long start = Instant.now().getEpochSecond() - 3600;
        // The walk is 650 m long, which the list shows as 0.65. Its track is two points given as
        // la/lo JSON.
        DbHelper.INSTANCE.insertOrReplaceWalk(new WalkDaoBean(start, 650, 420, "[{\"la\":30.0,\"lo\":120.0},{\"la\":30.006,\"lo\":120.0}]"));

        WalkHomeActivity home = Robolectric.buildActivity(WalkHomeActivity.class).setup().get();
        // The home reads the local count when it starts, so the text is checked without waiting.
        assertTrue(texts(home.findViewById(R.id.llUpload)).contains("有1条自动生成的运动记录"));
        home.findViewById(R.id.btnUpload).performClick();
        Intent intent = nextStarted(home);
        assertEquals(WalkUploadListActivity.class.getName(), target(intent));

        WalkUploadListActivity list = Robolectric.buildActivity(WalkUploadListActivity.class, intent).setup().get();
        View root = list.getWindow().getDecorView();
        idle();
        assertTrue(texts(root).toString(), texts(root).contains("0.65"));
        clickText(root, "上传");

        // The wait on the local count puts the server check after the upload has finished.
        waitFor(() -> DbHelper.INSTANCE.queryWalkCount() == 0);
        WalkBean uploaded = IApiKt.getApi().walkList(1).blockingFirst().getData().get(0);
        assertEquals(650, uploaded.getDistance());
        // start_at is an int, so the long start is cast before the comparison.
        assertEquals((int) start, uploaded.getStart_at());
    }
}
