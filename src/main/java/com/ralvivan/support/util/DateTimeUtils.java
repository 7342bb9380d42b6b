/*
 * Formats either a Date or a millisecond timestamp as text in the English locale. formatNow uses
 * the current time and the yyyy-MM-dd HH:mm:ss pattern.
 */
package com.ralvivan.support.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期时间类
 *
 */
public final class DateTimeUtils {
    /**
     * 日期-时间格式
     */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String formatNow() {
        return formatCurrentTime(DATE_TIME_FORMAT);
    }

    public static String formatCurrentTime(String format) {
        return formatDate(format, System.currentTimeMillis());
    }

    public static String formatDate(String format, Object date) {
        // A new formatter is built on each call because SimpleDateFormat keeps mutable state. The
        // date argument may be a Date or a Number of epoch milliseconds.
        return new SimpleDateFormat(format, Locale.ENGLISH).format(date);
    }
}
