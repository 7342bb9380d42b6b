package com.sylelio.testspeed.utils;

import android.util.Log;

/**
 * Error log lines of the launcher screen.
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void e(String msg) {
        // String.valueOf logs a null message as "null" rather than failing.
        Log.e(TAG, String.valueOf(msg));
    }
}
