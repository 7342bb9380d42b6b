package com.ralvivan.support.util;

/**
 * String checks used by the network-card settings.
 */
public class StringUtils {

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    /**
     * @return true when the text holds something other than blanks
     */
    public static boolean isValid(String s) {
        // Unlike isNotEmpty, a string of only spaces or control characters is not valid.
        return s != null && s.trim().length() > 0;
    }
}
