package com.dalrevex.sdk.pojo;

/**
 * The box's Wi-Fi link state, read from "key=value" status lines (wpa_state=COMPLETED,
 * ssid=...).
 */
public class ConnectWifiDTO {
    public String wpa_state;
    public String ssid;

    public ConnectWifiDTO(String data) {
        if (data == null) {
            return;
        }
        // A later line with the same key overwrites an earlier one. A missing key leaves its field
        // null. Matching is at the start of the line, so "bssid=" is not taken as ssid.
        for (String line : data.split("\n")) {
            line = line.trim();
            if (line.startsWith("wpa_state=")) {
                wpa_state = line.substring("wpa_state=".length()).trim();
            } else if (line.startsWith("ssid=")) {
                ssid = line.substring("ssid=".length()).trim();
            }
        }
    }
}
