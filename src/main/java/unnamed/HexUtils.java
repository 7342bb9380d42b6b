/*
 * Formats bytes as two-digit lowercase hex, each followed by ", ": {0x0A, 0xFF} gives "0a, ff, ".
 */
package unnamed;

public class HexUtils {
    public static String toHex(byte[] buf) {
        StringBuffer sb = new StringBuffer();
        for (byte b : buf) {
            int value = b & 0xff;
            if (value < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(value));
            sb.append(", ");
        }
        return sb.toString();
    }
}
