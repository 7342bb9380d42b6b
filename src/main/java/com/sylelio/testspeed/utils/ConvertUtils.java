/*
 * Lenient parsing of numbers and strings that returns a default, usually 0, instead of throwing on
 * null, empty or malformed input. Of the integer parsers, only the String one trims before
 * parsing.
 */
package com.sylelio.testspeed.utils;

import android.text.TextUtils;

public class ConvertUtils {

    /**
     * Does not trim, so " 5" gives defaultValue here but 5 from parseInteger(String).
     */
    public static int parseInteger(Object object, Integer defaultValue) {
        if (object == null) {
            return defaultValue;
        }

        String s = object.toString();
        if (TextUtils.isEmpty(s)) {
            return defaultValue;
        }

        try {
            return Integer.parseInt(s);
        } catch (Exception e) {

        }

        return defaultValue;
    }

    public static int parseInteger(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }

        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {

        }

        return 0;
    }

    public static int parseInteger(Object object) {
        if (object == null) {
            return 0;
        }

        try {
            return parseInteger(object.toString());
        } catch (Exception e) {

        }

        return 0;
    }

    public static float parseFloat(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }

        try {
            return Float.parseFloat(s);
        } catch (Exception e) {

        }

        return 0;
    }

    /**
     * Strips ASCII and full-width commas and the "元" character before parsing, so "1,234元" parses
     * to 1234.0.
     */
    public static double parseDouble(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }

        try {
            return Double.parseDouble(s.replace(",", "").replace("，", "")
                    .replace("元", ""));
        } catch (Exception e) {

        }

        return 0;
    }

    /**
     * Returns the object's toString result, or defaultValue when the object is null or toString
     * throws.
     */
    public static String parseString(Object s, String defaultValue) {
        if (s == null) {
            return defaultValue;
        }

        try {
            return s.toString();
        } catch(Exception e) {

        }

        return defaultValue;
    }

}
