/*
 * Adds two bath records five days apart with a feed record between them, taps the newest bath row
 * on the record home, and opens the started DailyRecordFilterListActivity from that intent. The
 * filtered list must show both bath records and the type name "洗澡", and must not show the feed
 * record "吃饭".
 */
package com.selvenor.petalarm.ui.daily_record;

import static com.selvenor.petalarm.ui.daily_record.DailyRecords.BATH;
import static com.selvenor.petalarm.ui.daily_record.DailyRecords.FEED;
import static com.selvenor.petalarm.ui.daily_record.DailyRecords.clickRow;
import static com.selvenor.petalarm.ui.daily_record.DailyRecords.layout;
import static com.selvenor.petalarm.ui.daily_record.DailyRecords.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.selvenor.petalarm.AppTestBase;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A record's row opens the records of its type. */
public class DailyRecordFilterListActivityTest extends AppTestBase {

    @Test
    public void aRowOpensTheRecordsOfItsType() {
        logIn("13904000131");
        int pet = DailyRecords.addPet("豆豆");
        DailyRecords.addRecord(pet, BATH, LocalDate.now().minusDays(5), "上周洗过");
        DailyRecords.addRecord(pet, FEED, LocalDate.now().minusDays(1), "吃饭");
        DailyRecords.addRecord(pet, BATH, LocalDate.now(), "今天洗澡");
        DailyRecordMainActivity home = open(pet, "豆豆");
        View homeRoot = home.getWindow().getDecorView();
        // The window is laid out on each poll, because the rows appear only after the records
        // load.
        waitFor(() -> { layout(homeRoot); return texts(homeRoot).contains("今天洗澡"); });

        clickRow(homeRoot, "今天洗澡");
        // The row starts the filter list for a result; that intent is reused to build the screen
        // directly.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(DailyRecordFilterListActivity.class.getName(), target(intent));
        DailyRecordFilterListActivity list = Robolectric.buildActivity(DailyRecordFilterListActivity.class, intent).setup().get();
        View root = list.getWindow().getDecorView();
        // Waits for the oldest bath record, five days back, as the sign that the filtered list has
        // loaded.
        waitFor(() -> { layout(root); return texts(root).contains("上周洗过"); });
        assertTrue(texts(root).contains("今天洗澡") && texts(root).contains("洗澡"));
        assertFalse(texts(root).contains("吃饭"));
    }
}
