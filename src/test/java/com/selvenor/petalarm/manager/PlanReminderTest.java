/*
 * Drives the plan-reminder path from start to finish. A plan is saved through the server API, then
 * opened and saved again in PlanEditActivity, and the test checks what the app wrote to the
 * calendar provider and to AlarmManager. The nested Calendars provider keeps calendar and event
 * rows in two static lists guarded by one lock, so titles() can read what the app inserted. The
 * scheduled alarm's intent is then handed to NotifyBroadCastReceiver by hand while the pet list is
 * in front, and the popup it raises must show the pet and the plan's remark.
 */
package com.selvenor.petalarm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.pet.plan.PlanEditActivity;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Saving a plan turns its coming occurrences into calendar events and alarms; an alarm raises the alarm popup. */
public class PlanReminderTest extends AppTestBase {

    @Test
    public void savedPlanBecomesCalendarEventsAndItsAlarmPopsUp() {
        String token = logIn("13903000031");
        Application app = RuntimeEnvironment.getApplication();
        // Registering Calendars under CalendarContract.AUTHORITY sends the app's calendar queries
        // and inserts to the in-memory lists below. It must happen before the save, or those calls
        // would reach no provider.
        Robolectric.setupContentProvider(Calendars.class, CalendarContract.AUTHORITY);
        // Both calendar permissions are granted so the app under test may read and write the
        // calendar.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        int petId = com.selvenor.petalarm.ui.pet.PetData.addPet(server, token, "豆豆", 1);
        com.selvenor.petalarm.ui.pet.PetData.loadHome(server, token);
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // This is ten o'clock tomorrow in epoch seconds: tomorrow's local midnight plus 10 * 3600
        // = 36000 s, which matches the hour "10" and minute "0" sent with the plan.
        int start = (int) tomorrow.atStartOfDay(ZoneId.systemDefault()).toEpochSecond() + 10 * 3600;
        int planId = ((JSONObject) com.selvenor.petalarm.ui.pet.PetData.call(server, token, "POST", "alarm/savePlan",
                "plan_id", "0", "pet_id", String.valueOf(petId), "note_type", "2", "voice_id", "1", "volume", "50",
                "info", "饭后", "repeat_type", "0", "frequency", "1", "start_at", String.valueOf(start),
                "hour", "10", "minute", "0")).getIntValue("plan_id");

        // The plans list opens a plan in the editor; saving it resets the reminders.
        Intent intent = new Intent(app, PlanEditActivity.class).putExtra("pet_id", petId).putExtra("key_id", planId);
        org.robolectric.android.controller.ActivityController<PlanEditActivity> editScreen =
                Robolectric.buildActivity(PlanEditActivity.class, intent).setup();
        PlanEditActivity edit = editScreen.get();
        // Waits until the editor's window shows "吃药", meaning the plan has been loaded into the
        // form before save is pressed.
        com.selvenor.petalarm.ui.pet.PetData.waitForTimed(() -> texts(edit.getWindow().getDecorView()).contains("吃药"));
        edit.findViewById(R.id.btnSave).performClick();

        // The expected event title uses a two-digit month and day, so a date of 5 March gives
        // "(03月05日)".
        String title = "豆豆:吃药时间到啦~ (" + String.format("%02d月%02d日", tomorrow.getMonthValue(), tomorrow.getDayOfMonth()) + ")";
        waitFor(() -> Calendars.titles().contains(title));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm must be pending. Its trigger time is in milliseconds, hence start *
        // 1000L below.
        waitFor(() -> alarms.getScheduledAlarms().size() == 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(start * 1000L, alarm.triggerAtTime);

        // The alarm goes off while the user is on another screen of the app (the pet list).
        editScreen.pause().stop().destroy();
        Robolectric.buildActivity(com.selvenor.petalarm.ui.pet.PetListActivity.class).setup();
        idle();
        // ShadowAlarmManager only records alarms, so the Intent saved in the alarm's PendingIntent
        // is read back and delivered to the receiver directly.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new NotifyBroadCastReceiver().onReceive(app, fired);
        // Waits for the newest dialog to be showing with the pet label. The remark is then checked
        // separately, so a failure prints every text in the dialog.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && texts(latestDialog().getWindow().getDecorView()).contains("萌宠：豆豆"));
        assertTrue(texts(latestDialog().getWindow().getDecorView()).toString(),
                texts(latestDialog().getWindow().getDecorView()).contains("备注：饭后"));
    }

    /** The phone's calendar: keeps calendars and events in memory (CalendarContract's authority). */
    public static class Calendars extends ContentProvider {
        /**
         * Both lists are static, so the test reads the same rows that the provider instance built
         * by Robolectric wrote. A row's 1-based position in its list serves as its id.
         */
        static final List<ContentValues> calendars = new ArrayList<>();
        static final List<ContentValues> events = new ArrayList<>();

        /**
         * Copies the titles under the events lock, so the caller gets a snapshot and never
         * iterates the list while an insert or delete changes it.
         */
        static List<String> titles() {
            synchronized (events) {
                List<String> out = new ArrayList<>();
                for (ContentValues v : events) out.add(v.getAsString(CalendarContract.Events.TITLE));
                return out;
            }
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Answers any query with a single _ID column. A calendar row matches when args[0]
            // equals its account name and args[1] its account type, and each match is returned as
            // its 1-based position; with no match the cursor is empty.
            MatrixCursor c = new MatrixCursor(new String[]{CalendarContract.Calendars._ID});
            synchronized (events) {
                for (int i = 0; i < calendars.size(); i++) {
                    ContentValues v = calendars.get(i);
                    if (args[0].equals(v.getAsString(CalendarContract.Calendars.ACCOUNT_NAME))
                            && args[1].equals(v.getAsString(CalendarContract.Calendars.ACCOUNT_TYPE))) {
                        c.addRow(new Object[]{i + 1});
                    }
                }
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            synchronized (events) {
                // The first path segment picks the table, "calendars" or "events". Any other table
                // gets a fresh list that is then dropped, so the insert is accepted but kept
                // nowhere.
                String table = uri.getPathSegments().get(0);
                List<ContentValues> rows = table.equals("calendars") ? calendars : table.equals("events") ? events : new ArrayList<>();
                rows.add(values);
                // The returned id is the new row's 1-based position, the same numbering query
                // uses, so the first calendar inserted gets id 1. The URI's query part is cleared
                // before the id is appended.
                return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), rows.size());
            }
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletion ignores the URI and the selection text and removes every event whose title
            // equals args[1]. It returns how many rows went, 0 when none match.
            synchronized (events) {
                int before = events.size();
                events.removeIf(v -> args[1].equals(v.getAsString(CalendarContract.Events.TITLE)));
                return before - events.size();
            }
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report 0 rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
