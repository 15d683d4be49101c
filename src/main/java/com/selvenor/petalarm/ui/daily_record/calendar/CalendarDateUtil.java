package com.selvenor.petalarm.ui.daily_record.calendar;

import android.icu.util.ChineseCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import module.bean.CalendarDate;
import module.bean.Lunar;

/**
 * Builds the cells of a month grid: six weeks from the Sunday on or before the 1st, each cell with
 * its lunar day, solar term and festival.
 */
public class CalendarDateUtil {

    private static final int CELLS = 42;

    private static final String[] TERM_NAMES = {
            "小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至",
            "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};

    /**
     * Constants of the 21st century for day = floor(Y * 0.2422 + C) - leap days, Y the last two
     * digits of the year; two terms a month, January first.
     */
    private static final double[] TERM_C = {
            5.4055, 20.12, 3.87, 18.73, 5.63, 20.646, 4.81, 20.1, 5.52, 21.04, 5.678, 21.37,
            7.108, 22.83, 7.5, 23.13, 7.646, 23.042, 8.318, 23.438, 7.438, 22.36, 7.18, 21.94};

    private static final String[][] FESTIVALS = {
            {"1-1", "元旦"}, {"2-14", "情人节"}, {"3-8", "妇女节"}, {"3-12", "植树节"}, {"4-1", "愚人节"},
            {"5-1", "劳动节"}, {"5-4", "青年节"}, {"6-1", "儿童节"}, {"7-1", "建党节"}, {"8-1", "建军节"},
            {"9-10", "教师节"}, {"10-1", "国庆节"}, {"12-25", "圣诞节"}};

    /**
     * The 42 cells shown for month (1 to 12) of year; cells of the months before and after are
     * marked as not in this month.
     */
    public static List<CalendarDate> getMonthDates(int year, int month) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month - 1, 1, 12, 0);
        day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
        ChineseCalendar lunarCalendar = new ChineseCalendar();
        List<CalendarDate> list = new ArrayList<>();
        for (int i = 0; i < CELLS; i++) {
            CalendarDate.Solar solar = new CalendarDate.Solar();
            solar.solarYear = day.get(Calendar.YEAR);
            solar.solarMonth = day.get(Calendar.MONTH) + 1;
            solar.solarDay = day.get(Calendar.DAY_OF_MONTH);
            solar.solar24Term = getSolarTerm(solar.solarYear, solar.solarMonth, solar.solarDay);
            solar.solarFestivalName = getFestival(solar.solarMonth, solar.solarDay);
            lunarCalendar.setTimeInMillis(day.getTimeInMillis());
            Lunar lunar = new Lunar();
            lunar.lunarDay = lunarCalendar.get(ChineseCalendar.DAY_OF_MONTH);
            boolean inThisMonth = solar.solarYear == year && solar.solarMonth == month;
            list.add(new CalendarDate(inThisMonth, solar, lunar));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    /**
     * The solar term falling on the date, or "" (also for years outside 2000 to 2099).
     */
    static String getSolarTerm(int year, int month, int day) {
        if (year < 2000 || year > 2099) {
            return "";
        }
        int y = year % 100;
        for (int i = (month - 1) * 2; i < month * 2; i++) {
            // January and February terms count the leap days of the years before.
            int leapDays = i < 4 ? (y - 1) / 4 : y / 4;
            int termDay = (int) Math.floor(y * 0.2422 + TERM_C[i]) - leapDays;
            if (termDay == day) {
                return TERM_NAMES[i];
            }
        }
        return "";
    }

    static String getFestival(int month, int day) {
        String key = month + "-" + day;
        for (String[] festival : FESTIVALS) {
            if (festival[0].equals(key)) {
                return festival[1];
            }
        }
        return "";
    }
}
