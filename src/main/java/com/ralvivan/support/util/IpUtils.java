package com.ralvivan.support.util;

/**
 * IPv4 address checks used by the network-card settings.
 */
public class IpUtils {

    /**
     * @return true when the text is a dotted IPv4 address, four numbers of 0 to 255
     */
    public static boolean isValidIp(String ip) {
        if (ip == null) {
            return false;
        }
        // The limit -1 keeps trailing empty parts, so "1.2.3." gives four parts and fails on the
        // empty one.
        String[] parts = ip.trim().split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.isEmpty() || part.length() > 3) {
                return false;
            }
            // Leading zeros pass, so "010" counts as 10.
            for (int i = 0; i < part.length(); i++) {
                if (!Character.isDigit(part.charAt(i))) {
                    return false;
                }
            }
            if (Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return true when the address is valid and not the unspecified address 0.0.0.0
     */
    public static boolean isUsable(String ip) {
        return isValidIp(ip) && !"0.0.0.0".equals(ip.trim());
    }
}
