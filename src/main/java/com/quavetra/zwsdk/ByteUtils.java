package com.quavetra.zwsdk;

/**
 * Byte helpers for the capture reader.
 */
public class ByteUtils {

    /**
     * Big-endian: the first byte is the highest. Up to 8 bytes.
     */
    public static long byteArrtoInt(byte[] bytes) {
        long value = 0;
        for (byte b : bytes) {
            // Example: {0x01, 0x02} gives 258. With more than 8 bytes the leading ones are shifted
            // out, and an empty array gives 0.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes two lowercase hex digits, e.g. {0x0A, 0xFF} gives "0aff".
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
