/*
 * Finds or creates one local calendar, identified by the account name and type set in init. It
 * then adds events with a reminder to that calendar, or deletes events from it by title.
 * addCalendarEvent goes through getOrCreateCalendar, so its first call creates the calendar.
 * deleteCalendarEvent only looks the calendar up and returns when there is none. init has to run
 * first, because until then both lookups and creation use the fields' initial values.
 */
package module.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.List;
import java.util.TimeZone;

/**
 * Writes reminders into the system calendar, in a local calendar of the app's own account. The
 * caller must hold READ_CALENDAR and WRITE_CALENDAR.
 */
public class CalendarReminderUtils {
    /**
     * findCalendar searches by these two values and createCalendar writes them, so the calendar is
     * found again only while they stay the same.
     */
    private static String accountName = "";
    private static String accountType = "";

    /**
     * Names the calendar account: its type is the package name and its name the app's name.
     */
    public static void init(String packageName, String appName) {
        accountType = packageName;
        accountName = appName;
    }

    /**
     * Adds a ten-minute event at timeMs with a pop-up reminder previousMinutes before it. Returns
     * false when the calendar cannot be written.
     */
    public static boolean addCalendarEvent(Context context, String title, String description, long timeMs, int previousMinutes) {
        long calendarId = getOrCreateCalendar(context);
        if (calendarId < 0) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, timeMs);
        // 10 * 60 * 1000 is 600000 ms, so an event at 9:00 ends at 9:10.
        event.put(CalendarContract.Events.DTEND, timeMs + 10 * 60 * 1000L);
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // The calendar provider requires a time zone for events that are not all-day.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        // insert returns null when the provider rejects the event.
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        if (eventUri == null) {
            return false;
        }
        ContentValues reminder = new ContentValues();
        // parseId reads the numeric id at the end of the new event's URI, which ties the reminder
        // to that event.
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        // With previousMinutes 15, a 9:00 event alerts at 8:45.
        reminder.put(CalendarContract.Reminders.MINUTES, previousMinutes);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // If only this insert fails, the event already added stays in the calendar even though
        // false is returned.
        return resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null;
    }

    /**
     * Deletes the events of the app's calendar whose title is one of titles.
     */
    public static void deleteCalendarEvent(Context context, List<String> titles) {
        long calendarId = findCalendar(context);
        if (calendarId < 0) {
            return;
        }
        // Each title is one delete and removes every event with that title in this calendar. An
        // empty list deletes nothing.
        for (String title : titles) {
            context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.CALENDAR_ID + "=? AND " + CalendarContract.Events.TITLE + "=?",
                    new String[]{String.valueOf(calendarId), title});
        }
    }

    private static long getOrCreateCalendar(Context context) {
        long id = findCalendar(context);
        return id >= 0 ? id : createCalendar(context);
    }

    /**
     * The id of the account's calendar, or -1 when there is none.
     */
    private static long findCalendar(Context context) {
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                new String[]{accountName, accountType}, null);
        if (cursor == null) {
            return -1;
        }
        try {
            // When several calendars match the account, the first row's id is used.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Creates the account's calendar as its sync adapter. Returns its id, or -1 on failure.
     */
    private static long createCalendar(Context context) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, accountName);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, accountName);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, accountType);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, accountName);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        // Owner access lets events be written to this calendar.
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        // The provider accepts a new calendar only from a caller marked as the sync adapter of the
        // account named in these parameters.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();
        Uri result = context.getContentResolver().insert(uri, values);
        // parseId takes the new calendar's id from the end of the returned URI.
        return result == null ? -1 : ContentUris.parseId(result);
    }
}
