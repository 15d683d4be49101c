/*
 * Exercises the dialog for adding, editing and deleting a daily record, using DailyRecords helpers
 * to add a pet and records on the server and to open the record home for that pet. Adding goes
 * through the type picker: the test reads the first record type from the API and returns it to the
 * home screen as a result, then saves a remark. Editing and deleting start from today's record
 * opened through openTodaysRecord, and each test checks both the stored records and the redrawn
 * list.
 */
package com.selvenor.petalarm.ui.daily_record;

import static com.selvenor.petalarm.ui.daily_record.DailyRecords.FEED;
import static com.selvenor.petalarm.ui.daily_record.DailyRecords.clickRow;
import static com.selvenor.petalarm.ui.daily_record.DailyRecords.layout;
import static com.selvenor.petalarm.ui.daily_record.DailyRecords.mode;
import static com.selvenor.petalarm.ui.daily_record.DailyRecords.open;
import static com.selvenor.petalarm.ui.daily_record.DailyRecords.records;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.type.TypeListActivity;

import java.time.LocalDate;

import module.bean.DailyRecordListBean;
import module.bean.TypeBean;
import module.net.IApiKt;

import org.junit.Test;

/** A record is added after picking its type, and edited or deleted from the day's list. */
public class DailyRecordEditDialogTest extends AppTestBase {

    @Test
    public void addsARecordOfThePickedType() {
        logIn("13904000111");
        int pet = DailyRecords.addPet("豆豆");
        DailyRecordMainActivity home = open(pet, "豆豆");
        View root = home.getWindow().getDecorView();

        home.findViewById(R.id.add_record).performClick();
        // Adding starts TypeListActivity for a result; the test answers that request instead of
        // running the picker.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(TypeListActivity.class.getName(), target(pick));
        // blockingFirst waits for the API's first response, and the first type in it is used as
        // the picked one.
        TypeBean feed = IApiKt.getApi().getDailyRecordTypes().blockingFirst().getData().get(0);
        // The picked type goes back as JSON under "bean" with RESULT_OK; idle then lets the edit
        // dialog open.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("bean", JSON.toJSONString(feed)));
        idle();

        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.etRemark)).setText("一小碗");
        dialog.findViewById(R.id.tvSave).performClick();
        // Waits for the remark on screen before reading the server's copy.
        waitFor(() -> texts(root).contains("一小碗"));

        // The pet's first day group and its first entry; with a single record that is the new one.
        DailyRecordListBean.DailyRecordBean saved = records(pet).get(0).getDetails().get(0);
        assertEquals(feed.getId(), saved.getNote_type());
        assertEquals("一小碗", saved.getNote());
    }

    /** Today's record "一碗" of the pet, opened from its row of the day list; answers the list's window. */
    private static View openTodaysRecord(int pet) {
        // The record is added on the server before the screen opens, so the first load already
        // includes it.
        DailyRecords.addRecord(pet, FEED, LocalDate.now(), "一碗");
        DailyRecordMainActivity home = open(pet, "豆豆");
        View root = home.getWindow().getDecorView();
        // Switched to "日历模式" before looking for the row; clicking it opens the edit dialog that
        // callers fetch with latestDialog().
        mode(home, "日历模式");
        waitFor(() -> texts(root).contains("一碗"));
        clickRow(root, "一碗");
        return root;
    }

    @Test
    public void editsARecordOfTheDay() {
        logIn("13904000112");
        int pet = DailyRecords.addPet("豆豆");
        View root = openTodaysRecord(pet);
        Dialog edit = latestDialog();
        ((EditText) edit.findViewById(R.id.etRemark)).setText("两碗");
        edit.findViewById(R.id.tvSave).performClick();
        // Checks the server first, then lays the window out again on each poll until the list
        // shows the new text.
        waitFor(() -> "两碗".equals(records(pet).get(0).getDetails().get(0).getNote()));
        waitFor(() -> { layout(root); return texts(root).contains("两碗"); });
        assertFalse(texts(root).contains("一碗"));
    }

    @Test
    public void deletesARecordOfTheDayOnceConfirmed() {
        logIn("13904000113");
        int pet = DailyRecords.addPet("豆豆");
        View root = openTodaysRecord(pet);
        Dialog edit = latestDialog();
        // The edit dialog's "删除" brings up a second dialog, which assertNotSame confirms, and that
        // dialog's own "删除" is clicked next.
        clickText(edit, "删除");
        assertNotSame(edit, latestDialog());
        clickText(latestDialog(), "删除");
        // Deletion counts as done once the pet has no day groups left on the server.
        waitFor(() -> records(pet).isEmpty());
        waitFor(() -> { layout(root); return !texts(root).contains("一碗"); });
    }
}
