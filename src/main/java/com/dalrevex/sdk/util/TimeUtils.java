package com.dalrevex.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * The phone's current time in the form the board's "date -s" takes, e.g. "2024-05-01 13:45:00".
     */
    public static String getDate() {
        // Phone's local zone with a 24-hour clock. A new formatter on each call means none is
        // shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
