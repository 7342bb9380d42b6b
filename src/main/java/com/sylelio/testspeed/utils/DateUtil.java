package com.sylelio.testspeed.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text of the history rows.
 */
public class DateUtil {

    /**
     * Date to "yyyy-MM-dd HH:mm", without seconds.
     */
    public static String dateToStrNoSS(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return format.format(date);
    }
}
