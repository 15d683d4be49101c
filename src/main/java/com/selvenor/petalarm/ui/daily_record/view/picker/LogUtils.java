package com.selvenor.petalarm.ui.daily_record.view.picker;

import android.util.Log;

/**
 * Error log lines under one tag; a null message is logged as "null".
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
