/*
 * Seeds one pet with three records and drives the filter dialog on the daily record home to pick
 * that pet, the 洗澡 type and 最近一周. It checks that the home starts FilterResultActivity. That
 * screen, built from the same intent, must show the two-day-old bath record but neither the feed
 * record nor the twenty-day-old bath record.
 */
package com.selvenor.petalarm.ui.daily_record;

import static com.selvenor.petalarm.ui.daily_record.DailyRecords.BATH;
import static com.selvenor.petalarm.ui.daily_record.DailyRecords.FEED;
import static com.selvenor.petalarm.ui.daily_record.DailyRecords.clickRow;
import static com.selvenor.petalarm.ui.daily_record.DailyRecords.layout;
import static com.selvenor.petalarm.ui.daily_record.DailyRecords.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The filter dialog (pets, types, time) opens the records of the picked type only. */
public class FilterResultActivityTest extends AppTestBase {

    @Test
    public void filterByTypeShowsOnlyThatType() {
        logIn("13904000121");
        int pet = DailyRecords.addPet("豆豆");
        // The three records split the filter: the feed record fails on type, the bath from twenty
        // days ago fails on time, and only the bath from two days ago matches both.
        DailyRecords.addRecord(pet, FEED, LocalDate.now().minusDays(1), "吃饭");
        DailyRecords.addRecord(pet, BATH, LocalDate.now().minusDays(2), "洗了个澡");
        DailyRecords.addRecord(pet, BATH, LocalDate.now().minusDays(20), "上个月的澡");
        DailyRecordMainActivity home = open(pet, "豆豆");
        layout(home.getWindow().getDecorView());

        home.findViewById(R.id.select_record_type).performClick();
        idle();
        Dialog filter = latestDialog();
        View dialog = filter.getWindow().getDecorView();
        // The dialog fills its pet and type lists after it opens, so layout is repeated until the
        // 洗澡 row exists before any row is clicked.
        waitFor(() -> { layout(dialog); return DailyRecords.withText(dialog, "洗澡") != null; });
        clickRow(dialog, "豆豆");
        clickRow(dialog, "洗澡");
        clickRow(dialog, "最近一周");
        clickRow(dialog, "确定");

        Intent intent = nextStarted(home);
        assertEquals(FilterResultActivity.class.getName(), target(intent));
        // The result screen is built from the captured intent, so it reads exactly the filter
        // extras the dialog put there.
        FilterResultActivity result = Robolectric.buildActivity(FilterResultActivity.class, intent).setup().get();
        View root = result.getWindow().getDecorView();
        waitFor(() -> { layout(root); return texts(root).contains("洗了个澡"); });
        assertFalse(texts(root).contains("吃饭"));
        assertFalse(texts(root).contains("上个月的澡"));
    }
}
