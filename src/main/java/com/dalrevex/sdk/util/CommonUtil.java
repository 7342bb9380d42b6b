package com.dalrevex.sdk.util;

/**
 * Reads the box's replies, which are comma-separated KEY:value fields, e.g.
 * "CMD:37,CURRENTSPEED:93.2,CONNECTSTAT:1".
 */
public class CommonUtil {

    /**
     * The value after the first "key:" up to the next comma or the end of the text, or null when
     * the key is absent. For "CMD:5,INFO:0,MODE:4", getValue("MODE", ...) gives "4".
     */
    public static String getValue(String key, String text) {
        if (text == null || key == null) {
            return null;
        }
        // Plain substring search, so getValue("INFO", "XINFO:1") gives "1". Use getValue2 when one
        // key can end another.
        int index = text.indexOf(key + ":");
        if (index < 0) {
            return null;
        }
        // Skips the key and its colon. A value that contains a comma is cut at that comma.
        return cut(text, index + key.length() + 1);
    }

    /**
     * Like getValue, but the key must stand as a whole field name (at the start of the text or
     * after a comma), so "PtsError" is not found inside "XPtsError:".
     */
    public static String getValue2(String key, String text) {
        if (text == null || key == null) {
            return null;
        }
        String field = key + ":";
        int index = text.startsWith(field) ? 0 : -1;
        if (index < 0) {
            int comma = text.indexOf("," + field);
            if (comma < 0) {
                return null;
            }
            // comma + 1 points at the key itself, just past the comma.
            index = comma + 1;
        }
        return cut(text, index + field.length());
    }

    private static String cut(String text, int start) {
        int end = text.indexOf(",", start);
        return end < 0 ? text.substring(start) : text.substring(start, end);
    }

    public static boolean isEmpty(String str) {
        // A string of only whitespace counts as empty.
        return str == null || str.trim().length() == 0;
    }
}
