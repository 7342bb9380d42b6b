package com.dalrevex.sdk;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

/**
 * Time stamps and the phone's address for a capture run (CaptureOperation).
 */
public class Utils {

    /**
     * Now as a file name, e.g. "20240501134500".
     */
    public static String getTime() {
        // File-name stamp in the phone's local zone; the pattern sorts by time as plain text.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /**
     * Calendar day of an epoch-millisecond time, in the phone's local zone.
     */
    public static String getTimeymd(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /**
     * Clock time of the same epoch milliseconds, 24-hour, in the phone's local zone.
     */
    public static String getTimehms(long time) {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(time));
    }

    /**
     * The first IPv4 address of this device that is not a loopback address, or null.
     */
    public static String getLocalIP() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces returns null when the device has no interfaces, and then the
            // method returns null.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // IPv6 addresses are passed over. The first match in enumeration order wins,
                    // whichever interface it belongs to.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }
}
