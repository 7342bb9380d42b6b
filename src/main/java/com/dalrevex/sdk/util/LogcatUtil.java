package com.dalrevex.sdk.util;

import android.util.Log;

/**
 * Logcat output of the SDK under one tag.
 */
public class LogcatUtil {
    private static final String TAG = "dalrevex";

    public static void d(Object msg) {
        // String.valueOf logs a null message as "null" instead of throwing.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
