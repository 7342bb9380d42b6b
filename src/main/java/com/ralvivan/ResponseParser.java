package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.util.MacUtil;

import java.text.ParseException;
import java.util.Locale;

/**
 * The three parse methods differ only in the marker they pass to parseBoolResult.
 */
class ResponseParser extends TextParser {
    public static <V> V parseSuccess(String response) throws ParseException {
        return parseBoolResult(response, "SUCCESS");
    }

    public static <V> V parseUnknownError(String response) throws ParseException {
        return parseBoolResult(response, "unknown error");
    }

    public static <V> V parseDefault(String response) throws ParseException {
        // "# " is the same text RestoreDefaultCommand2 names promptMarker.
        return parseBoolResult(response, "# ");
    }

    /**
     * Cuts each group into n-character chunks and joins both chunks and groups with splitter, e.g.
     * (":", 2, "AABB", "CC") gives "AA:BB:CC". An empty group, n <= 0 or a group whose length is not
     * a multiple of n gives null. A null array gives "".
     */
    public static String formatGroups(String splitter, int n, String... groups) {
        if (groups == null) return "";
        String res = "";
        for (int i = 0; i < groups.length; i++) {
            if (TextUtils.isEmpty(groups[i]) || n <= 0 || groups[i].length() % n != 0) {
                return null;
            }
            if (i > 0) {
                res += splitter;
            }
            for (int j = 0, k; (k = j + n) <= groups[i].length(); j += n) {
                if (k == groups[i].length()) {
                    res += groups[i].substring(j, k);
                } else res += groups[i].substring(j, k) + splitter;
            }
        }
        return res;
    }

    public static String normalizeMac(String mac) {
        // Trimmed before validation, so a null mac throws NullPointerException here.
        mac = mac.trim();
        if (TextUtils.isEmpty(mac) || !MacUtil.isValidMac(mac)) {
            throw new RuntimeException("Mac不合法, mac-->" + mac);
        }
        // Uppercasing with Locale.ENGLISH keeps hex letters independent of the device locale.
        return MacUtil.offsetMacAddress(mac, -10).toUpperCase(Locale.ENGLISH);
    }

    static <V> V parseByKeyword(String response, String keyword) throws ParseException {
        if (TextUtils.isEmpty(response)) throw new ParseException("没有返回值", 0);
        // Here the keyword marks failure: finding it yields falseValue, and its absence yields
        // trueValue.
        if (response.contains(keyword)) return falseValue();
        else return trueValue();
    }
}
