package com.sylelio.testspeed.utils;

import android.util.Log;

/**
 * The app's log lines: ee for errors and traces of the test flow, dd for debug.
 */
public class LogerUtil {
    private static final String TAG = "LogerUtil";

    public static void ee(String msg) {
        // The one-argument form uses this class's tag.
        ee(TAG, msg);
    }

    public static void ee(String tag, String msg) {
        // A null message logs as "null" here too.
        Log.e(tag, String.valueOf(msg));
    }

    public static void dd(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
