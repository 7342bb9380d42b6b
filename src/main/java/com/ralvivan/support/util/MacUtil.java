/*
 * Checks and rewrites MAC address strings in colon-separated form: regex validation, conversion of
 * bare 12-digit hex into that form, and adding an offset to the low three octets.
 */
package com.ralvivan.support.util;

import java.util.regex.Pattern;

public class MacUtil {

    /**
     * 验证Mac合法性
     */
    public static boolean isValidMac(String mac) {

        // matches() needs the whole string to fit, so "AA:BB:CC:DD:EE:FF" passes while dashed or
        // bare forms fail.
        Pattern pattern = Pattern.compile("([0-9A-Fa-f]{2})(:[0-9A-Fa-f]{2}){5}");
        return pattern.matcher(mac).matches();
    }

    /**
     * 把传入的padding的的mac地址转换成正常格式的mac
     */
    public static String formatMacAddress(String mac) {
        mac = mac.replaceAll("-", "");
        StringBuilder tempbuilder = new StringBuilder(mac);
        if (!mac.contains(":") && mac.length() == 12) {
            // Inserting from right to left keeps lower indices valid: "AABBCCDDEEFF" gets colons
            // at 10, 8, 6, 4, 2 and becomes "AA:BB:CC:DD:EE:FF"; any other input comes back with
            // only its dashes removed.
            for (int i = 10; i >= 2; i -= 2) {
                tempbuilder.insert(i, ":");
            }
        }
        mac = tempbuilder.toString();
        SenterLog.logDebug("MacUtil", "mac is----->" + mac);
        return mac;
    }

    /**
     * 把传入的mac地址加上offset
     */
    public static String offsetMacAddress(String mac, int offset) {
        long macvalue = parseMacToLong(mac);

        // Expects the colon form; the first nine characters are the top three octets plus the
        // colon that follows them.
        String head = mac.substring(0, 9);
        String tailMac = Long.toHexString(macvalue + offset);

        // Only the last six hex digits remain, so a carry out of the low 24 bits is dropped:
        // "AA:BB:CC:FF:FF:FF" plus 1 gives "AA:BB:CC:00:00:00". Long.toHexString writes lowercase,
        // so the tail may differ in case from the head.
        tailMac = tailMac.substring(tailMac.length() - 6);

        StringBuffer sb = new StringBuffer(tailMac);
        sb.insert(2, ":");
        sb.insert(5, ":");

        return head + sb.toString();
    }

    private static long parseMacToLong(String mac) {
        return Long.parseLong(mac.replaceAll("\\:", ""), 16);
    }
}
