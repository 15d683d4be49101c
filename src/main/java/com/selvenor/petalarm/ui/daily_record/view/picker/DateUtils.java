/*
 * Formats a Date with a SimpleDateFormat pattern in the device's default locale, making a new
 * formatter on each call.
 */
package com.selvenor.petalarm.ui.daily_record.view.picker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text for the pickers.
 */
public class DateUtils {

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
