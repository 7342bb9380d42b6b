package com.ralvivan.support.util;

import android.system.OsConstants;

/**
 * Text for the errno values the serial-port natives report.
 */
public class ErrnoUtils {

    public static class ErrnoFormatter {

        /**
         * @return the symbolic name and the number, e.g. "EACCES(13)"; the number alone when the
         * name is unknown
         */
        public static String describe(int errno) {
            // errnoName gives null for an unknown number, and then only the digits are returned,
            // e.g. "9999".
            String name = OsConstants.errnoName(errno);
            return name == null ? String.valueOf(errno) : name + "(" + errno + ")";
        }
    }
}
