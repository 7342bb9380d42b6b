package com.pelmerio.nt201.clientsdk.bluetooth;

/**
 * Byte helpers for the Bluetooth log lines.
 */
public class BluetoothUtils {

    /**
     * Hex bytes separated by spaces, e.g. "FA 01 FF 03".
     */
    public static String bytesToString(byte[] data, int offset, int length) {
        StringBuilder sb = new StringBuilder();
        // Stops at the array end, so a length past it yields fewer bytes. An empty range gives an
        // empty string.
        for (int i = offset; i < offset + length && i < data.length; i++) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
