package com.selvenor.petalarm.ui.daily_record.calendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Dates for the record and account screens. Months are 1 to 12. SearchDate sets a range that
 * getStartTime and getEndTime then read, as "yyyy-MM-dd".
 */
public class DateUtil {

    /**
     * First year offered by getRangeYear, the same start as the account entry date picker.
     */
    private static final int FIRST_YEAR = 2019;

    private static String startTime = "";
    private static String endTime = "";

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentYear() {
        return getYear();
    }

    public static int getCurrentMonth() {
        return getMonth();
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The years from FIRST_YEAR to this year, oldest first, as plain numbers ("2021").
     */
    public static List<String> getRangeYear() {
        List<String> list = new ArrayList<>();
        for (int year = FIRST_YEAR; year <= getYear(); year++) {
            list.add(String.valueOf(year));
        }
        return list;
    }

    /**
     * Today in the given format.
     */
    public static String getTime(SimpleDateFormat format) {
        return format.format(new Date());
    }

    /**
     * The day offsetDays from today (negative for past days), as "yyyy-MM-dd".
     */
    public static String getOldDate(int offsetDays) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offsetDays);
        return format(calendar);
    }

    /**
     * Sets the range read by getStartTime and getEndTime: 0 today, 1 this week (Monday to Sunday),
     * 2 this month, 3 this year. Any other value leaves the range as it was.
     */
    public static void SearchDate(int type) {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        switch (type) {
            case 0:
                break;
            case 1:
                // Calendar counts Sunday as day 1; the week here starts on Monday.
                int fromMonday = (start.get(Calendar.DAY_OF_WEEK) + 5) % 7;
                start.add(Calendar.DAY_OF_MONTH, -fromMonday);
                end.setTime(start.getTime());
                end.add(Calendar.DAY_OF_MONTH, 6);
                break;
            case 2:
                start.set(Calendar.DAY_OF_MONTH, 1);
                end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
                break;
            case 3:
                start.set(Calendar.DAY_OF_YEAR, 1);
                end.set(Calendar.DAY_OF_YEAR, end.getActualMaximum(Calendar.DAY_OF_YEAR));
                break;
            default:
                return;
        }
        startTime = format(start);
        endTime = format(end);
    }

    public static String getStartTime() {
        return startTime;
    }

    public static String getEndTime() {
        return endTime;
    }

    private static String format(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
    }
}
