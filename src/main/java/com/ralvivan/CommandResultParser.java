/*
 * Helpers that turn ONU shell output into Boolean results and format strings. The parse methods
 * return Boolean.TRUE or FALSE cast to the caller's type, join cuts strings into fixed-size
 * groups, and normalizeMac checks a MAC address and adjusts it through MacUtil.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.util.MacUtil;

import java.text.ParseException;
import java.util.Locale;

class CommandResultParser extends TextParser {

    public static <V> V parseSuccess(String src) throws ParseException{
        return parseBoolResult(src, "SUCCESS");
    }

    public static <V> V parseUnknownError(String src) throws ParseException{
        return parseBoolResult(src, "unknown error");
    }

    public static <V> V parsePrompt(String src) throws ParseException{
        return parseBoolResult(src, "# ");
    }

    /**
     * Each arg is cut into count-character chunks, and every chunk and every arg is separated by
     * separator; join(":", 2, "AABB", "CC") gives "AA:BB:CC". A null args yields "", but an empty
     * or null element, a count <= 0, or a length not divisible by count yields null.
     */
    public static String join(String separator, int count, String...args) {
        if (args == null) {
            return "";
        }
        String result = "";
        for (int i=0; i < args.length; i++) {
            if (TextUtils.isEmpty(args[i]) || count <= 0 || args[i].length() % count != 0) {
                return null;
            }
            if (i > 0) result += separator;
            int start = 0;
            while (true) {
                int end = start + count;
                if (end > args[i].length()) {
                    break;
                }
                if (end == args[i].length()) {
                    result += args[i].substring(start, end);
                } else {
                    result += args[i].substring(start, end) + separator;
                }
                start = end;
            }
        }
        return result;
    }

    public static String normalizeMac(final String mac) {
        final String trimMac = mac.trim();
        if (TextUtils.isEmpty(trimMac) || !MacUtil.isValidMac(trimMac)) {
            throw new RuntimeException("Mac不合法, mac-->" + trimMac);
        }
        // Locale.ENGLISH keeps the uppercasing independent of the device language; a null mac
        // fails on trim with a NullPointerException.
        return MacUtil.offsetMacAddress(trimMac, -10).toUpperCase(Locale.ENGLISH);
    }

    /**
     * 通用方法：包含关键字时返回 false，否则返回 true
     * @throws ParseException 
     */
    static <V> V parseWithKeyword(final String src, String keyword) throws ParseException{
        if (TextUtils.isEmpty(src)) {
            throw new ParseException("没有返回值",0);
        }
        if (src.contains(keyword)) {
            return falseValue();
        }
        return trueValue();
    }
}
