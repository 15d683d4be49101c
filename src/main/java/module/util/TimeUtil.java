/*
 * Static helpers that turn epoch milliseconds into text and back using SimpleDateFormat patterns,
 * and compare instants by calendar day, month or year. They also measure gaps as day, month or
 * year counts, or as age strings in Chinese units. Calendars and formatters are created fresh in
 * each call, so no state is shared between calls. All calendar reads use the default time zone,
 * except calcBirth, which reads a gap in UTC. The parsing helpers return 0 or the input text on
 * failure instead of throwing.
 */
package module.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeUtil {
    /**
     * Uses the date and time formats Android picks from the context's locale and user settings,
     * joined by one space; negative times are rejected before anything is formatted.
     */
    public static String long2String(Context context, long time) {
        if (time < 0) {
            throw new IllegalArgumentException("time必须大于等于0");
        }
        Date date = new Date(time);
        String dateTime = "";

        //设置打印日期的格式
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);

        //同理如果想打印时间则用getTimeFormat()方法
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);

        //取毫秒时间转换的日期打印出来
        dateTime = dateFormat.format(date) + " " + timeFormat.format(date);
        return dateTime;
    }

    /**
     * Patterns for the format parameters below; letters follow SimpleDateFormat, so MM is month,
     * mm is minute and HH is the 24-hour hour.
     */
    public static final String MM_dd_HH_mm = "MM-dd HH:mm";//MM-dd HH:mm格式
    public static final String MM月dd日 = "MM月dd日";//MM月dd日格式
    public static final String yyyy_MM_dd = "yyyy-MM-dd";//yyyy-MM-dd格式
    public static final String yyyy_MM_dd_HH_mm = "yyyy-MM-dd HH:mm";//yyyy-MM-dd HH:mm格式
    public static final String yyyy_MM_dd_HH_mm_ss_SSS = "yyyy-MM-dd HH:mm:ss.SSS";//yyyy-MM-dd HH:mm:ss.SSS格式
    public static final String yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";//yyyy-MM-dd HH:mm:ss格式
    public static final String yyyy_MM = "yyyy-MM";//yyyy-MM格式
    public static final String yyyy年MM月dd日 = "yyyy年MM月dd日";//yyyy年MM月dd日格式
    public static final String yyyy年MM月dd日EEEE = "yyyy年MM月dd日 EEEE";//yyyy年MM月dd日EEEE格式
    public static final String HH_mm = "HH:mm";//HH:mm格式
    public static final String yyyyMMddHHmmss = "yyyyMMddHHmmss";//yyyyMMddHHmmss格式
    public static final String yyyy年MM月dd日_HH_mm_ss = "yyyy年MM月dd日 HH:mm:ss";//yyyy年MM月dd日 HH:mm:ss格式

    /**
     * The long goes in as a Number, which DateFormat.format reads as epoch milliseconds in the
     * default time zone.
     */
    public static String long2String(String format, long time) {
        DateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(time);
    }

    /**
     * On ParseException this prints the trace and returns 0, which is also the value of the epoch
     * instant.
     */
    public static long string2Long(String format, String time) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        try {
            Date date = formatter.parse(time);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getField(long time, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(field);
    }

    public static boolean isSameMonth(long time1, long time2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH);
    }

    public static boolean isSameDay(long time, long time1) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time1);
        return isSameDay(calendar1, calendar2);
    }

    public static boolean isSameDay(Calendar calendar1, Calendar calendar2) {
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long time) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time);
        Calendar calendar2 = Calendar.getInstance();
        return isSameDay(calendar1, calendar2);
    }

    /**
     * Returns 0 for today, -1 for yesterday, -2 for the day before, 1 for tomorrow, 2 for the day
     * after, and Integer.MIN_VALUE otherwise, by stepping calendar1 one day at a time and
     * comparing it with today.
     */
    public static int isNearDay(long time) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time);
        Calendar calendar2 = Calendar.getInstance();
        if (isSameDay(calendar1, calendar2))
            return 0;
        calendar1.add(Calendar.DAY_OF_YEAR, 1);
        if (isSameDay(calendar1, calendar2))
            return -1;
        calendar1.add(Calendar.DAY_OF_YEAR, 1);
        if (isSameDay(calendar1, calendar2))
            return -2;

        // calendar1 sits two days after time here, so adding -3 puts it one day before time; if
        // that is today, time is tomorrow.
        calendar1.add(Calendar.DAY_OF_YEAR, -2 - 1);
        if (isSameDay(calendar1, calendar2))
            return 1;
        calendar1.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(calendar1, calendar2))
            return 2;
        return Integer.MIN_VALUE;
    }

    /**
     * 根据日期获取年龄
     */
    public static String calcBirth(long birth, long time) {
        //获得当前时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        long now = calendar.getTimeInMillis();
        Calendar calendarTemp = Calendar.getInstance();
        calendarTemp.setTimeInMillis(birth);
        long time2 = calendarTemp.getTimeInMillis();
        // The gap is read as a date after the epoch in UTC, so YEAR minus 1970 gives the years,
        // the zero-based MONTH gives the months and DAY_OF_MONTH minus 1 gives the days. A 400-day
        // gap reads as year 1971, month index 1, day 5, giving 1岁1个月.
        Calendar calendarAge = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendarAge.setTimeInMillis(now - time2);
        int resudeYear = calendarAge.get(Calendar.YEAR);
        int resudeMonth = calendarAge.get(Calendar.MONTH);
        int resudeDay = calendarAge.get(Calendar.DAY_OF_MONTH);
        calendarAge.get(Calendar.HOUR_OF_DAY);

        String age = "";
        // With a year or more, months take the place of days. Under a year, both are shown, and a
        // gap under one day still reads 1天.
        if (resudeYear > 1970) {
            if (resudeMonth > 0)
                age = (resudeYear - 1970) + "岁" + (resudeMonth + 0) + "个月";
            else if (resudeDay > 1)
                age = (resudeYear - 1970) + "岁" + (resudeDay - 1) + "天";
            else
                age = (resudeYear - 1970) + "岁";
        } else {
            if (resudeMonth > 0)
                if (resudeDay > 1)
                    age = (resudeMonth + 0) + "个月" + (resudeDay - 1) + "天";
                else
                    age = (resudeMonth + 0) + "个月";
            else if (resudeDay > 1)
                age = resudeDay - 1 + "天";
            else
                age = "1天";
        }
        return age;
    }

    /**
     * Works on calendar fields: a negative day difference borrows the length of the month before
     * now, and a negative month difference borrows twelve months from the years.
     */
    public static String getAgeDetail(long birth_time, long now) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(birth_time);
        // The month is read back one-based below so it lines up with monthNow.
        Calendar birth = new GregorianCalendar(cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);

        int yearNow = today.get(Calendar.YEAR);
        int monthNow = today.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = today.get(Calendar.DAY_OF_MONTH);

        int yearBirth = birth.get(Calendar.YEAR);
        int monthBirth = birth.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = birth.get(Calendar.DAY_OF_MONTH);

        int age = yearNow - yearBirth;

        int monthAge = monthNow - monthBirth;

        int dayOfMonthAge = dayOfMonthNow - dayOfMonthBirth;
        // Birth on day 20 of month 3, now on day 10 of month 2 ten years later, with 31 days in
        // month 1: months become -2 and days 10+31-20 = 21; then months become 10 and years 9,
        // giving 9岁10个月.
        if (dayOfMonthAge < 0) {
            monthAge = monthAge - 1;
            today.add(Calendar.MONTH, -1);
            // 取得上个月的天数
            int dayOfMonthCur = today.getActualMaximum(Calendar.DAY_OF_MONTH);
            // 借一个月的天数补足日差
            dayOfMonthAge = dayOfMonthNow + dayOfMonthCur - dayOfMonthBirth;
        }
        if (monthAge < 0) {
            monthAge = 12 + monthAge;
            monthAge = monthAge % 12;
            age = age - 1;
        }

        StringBuffer sb = new StringBuffer();
        if (monthAge == 12) age += 1;
        if (age > 0)
            sb.append(age + "岁");
        if (monthAge > 0)
            sb.append(monthAge == 12 ? "整" : monthAge + "个月");
        // Days are shown only when the years or the months are zero, and 今天 only when all three
        // are zero.
        if (dayOfMonthAge > 0 && (age <= 0 || monthAge <= 0))
            sb.append(dayOfMonthAge + "天");
        if (age == 0 && monthAge == 0 && dayOfMonthAge == 0)
            sb.append("今天");

        return sb + "";
    }

    /**
     * 计算日期差
     */
    public static int calcDayCount(long time, long now) {
        Calendar calendar = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        // The earlier instant goes into calendar, so the year loop below runs forward.
        if (time < now) {
            calendar.setTimeInMillis(time);
            calendar2.setTimeInMillis(now);
        } else {
            calendar.setTimeInMillis(now);
            calendar2.setTimeInMillis(time);
        }

        //分别获取日期对应在一年中的天数
        int day1 = calendar.get(Calendar.DAY_OF_YEAR);
        int day2 = calendar2.get(Calendar.DAY_OF_YEAR);
        int distanceDay = 0;
        int year1 = calendar.get(Calendar.YEAR);
        int year2 = calendar2.get(Calendar.YEAR);
        if (year1 != year2) //不同年
        {

            int timeDistance = 0;

            // Adds each whole year's length, using the Gregorian leap rule, then the DAY_OF_YEAR
            // difference. For day 360 of a 365-day year to day 5 of the next, this is 365 + (5 -
            // 360) = 10.
            for (int i = year1; i < year2; i++) {

                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) //闰年
                {
                    timeDistance += 366;
                } else //不是闰年
                {
                    timeDistance += 365;
                }
            }
            distanceDay = timeDistance + (day2 - day1);

        } else //同一年
        {
            distanceDay = day2 - day1;
            System.out.println("判断day2 - day1 : " + distanceDay);
        }
        // Positive when time is before now, negative or zero otherwise.
        if (time >= now) {
            return -distanceDay;
        } else {
            return distanceDay;
        }
    }

    /**
     * 计算月份差
     */
    public static int calcMonthCount(long time, long now) {
        // Counts month boundaries and ignores the day, so the last day of one month to the first
        // of the next gives 1; the result is Integer.MIN_VALUE when time is after now.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(now);
        if (calendar.after(calendar2)) {
            return Integer.MIN_VALUE;
        }
        int year = calendar2.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
        int month = calendar2.get(Calendar.MONTH) - calendar.get(Calendar.MONTH);
        return year * 12 + month;
    }

    /**
     * 计算年份差
     */
    public static int calcYearCount(long time, long now) {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(time);
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);

        Calendar endCaleondar = Calendar.getInstance();
        endCaleondar.setTimeInMillis(now);
        endCaleondar.set(Calendar.HOUR_OF_DAY, 0);
        endCaleondar.set(Calendar.MINUTE, 0);
        endCaleondar.set(Calendar.SECOND, 0);
        endCaleondar.set(Calendar.MILLISECOND, 0);

        int startYear = startCalendar.get(Calendar.YEAR);
        int endYear = endCaleondar.get(Calendar.YEAR);
        int result = endYear - startYear;
        // Moving the end back by the year difference and finding it before the start drops the
        // unfinished year: day 15 of month 6 to day 14 of month 6 three years later gives 3, then
        // 2.
        endCaleondar.add(Calendar.YEAR, -result);
        if (endCaleondar.before(startCalendar)) {
            result -= 1;
        }
        return result;
    }


    /**
     * Hours are not wrapped at 24; for 3725 seconds the parts passed on are 1, 2 and 5.
     */
    public static String formatHHmmss(int time) {
        int h, m;
        m = time / 60;
        h = m / 60;
        String result = "";
        result += DataUtil.matchLength(h, 2);
        result += ":" + DataUtil.matchLength(m % 60, 2);
        result += ":" + DataUtil.matchLength(time % 60, 2);
        return result;
    }

    public static String long2Short(String time) {
        try {
            // Input must match yyyy-MM-dd HH:mm:ss; any exception returns the input unchanged.
            long time1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
            return long2String("MM-dd", time1);
        } catch (Exception e) {
            return time;
        }
    }

    public static String format2String(String format, String time) {
        try {
            long time1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
            return long2String(format, time1);
        } catch (Exception e) {
            return time;
        }
    }
}
