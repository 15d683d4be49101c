package com.selvenor.petalarm.ui.daily_record.calenderview.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text for server timestamps, which are unix seconds.
 */
public class DataUtils {

    /**
     * The year and month of the timestamp, e.g. "2021年03月", in the device's time zone.
     */
    public static String timestampToTimeForService(long seconds) {
        return new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(new Date(seconds * 1000L));
    }
}
