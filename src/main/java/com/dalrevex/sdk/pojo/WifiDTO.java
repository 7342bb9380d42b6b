package com.dalrevex.sdk.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * One network of the box's scan, from a row "bssid,frequency,signal level,flags,ssid". Lists sort
 * strongest signal first.
 */
public class WifiDTO implements Comparable<WifiDTO> {
    public String bssid;
    public String frequency;
    public int signalLevel;
    public String flags;
    public String ssid;

    /**
     * Rows with fewer than five fields, or a signal level that is no number, are skipped.
     */
    public static List<WifiDTO> getWifis(List<String[]> rows) {
        // Null in gives null out. An empty list gives an empty list.
        if (rows == null) {
            return null;
        }
        List<WifiDTO> wifis = new ArrayList<>();
        for (String[] row : rows) {
            // Fields after the fifth are ignored.
            if (row.length < 5) {
                continue;
            }
            WifiDTO wifi = new WifiDTO();
            wifi.bssid = row[0].trim();
            wifi.frequency = row[1].trim();
            try {
                // A row whose level is not an integer is dropped whole, even though its first
                // fields were already read.
                wifi.signalLevel = Integer.parseInt(row[2].trim());
            } catch (NumberFormatException e) {
                continue;
            }
            wifi.flags = row[3].trim();
            wifi.ssid = row[4].trim();
            wifis.add(wifi);
        }
        return wifis;
    }

    @Override
    public int compareTo(WifiDTO other) {
        // The arguments are swapped to sort in descending order, so -40 comes before -70.
        // Integer.compare cannot overflow the way subtraction can.
        return Integer.compare(other.signalLevel, signalLevel);
    }
}
