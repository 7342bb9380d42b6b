package unnamed;

/**
 * Checks dotted IPv4 addresses: exactly four decimal parts, each 0..255, e.g. "192.168.1.250".
 */
public class AddressValidator {
    public static boolean isValidIp(String ip) {
        if (ip == null) {
            return false;
        }
        // Limit -1 keeps trailing empty parts, so "1.2.3." splits into four and fails on the empty
        // one.
        String[] parts = ip.trim().split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            // At most three characters keeps parseInt in range. Leading zeros pass, e.g. "010"
            // reads as 10.
            if (part.length() < 1 || part.length() > 3) {
                return false;
            }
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
}
