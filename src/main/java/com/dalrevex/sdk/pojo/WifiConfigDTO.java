package com.dalrevex.sdk.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The box's Wi-Fi address, read from ifconfig output ("HWaddr ...", "inet addr:... Bcast:...
 * Mask:...") and its "nameserver ..." lines.
 */
public class WifiConfigDTO {
    public String inetAddr;
    public String HWaddr;
    public String Bcast;
    public String Mask;
    public List<String> nameservers;

    public WifiConfigDTO(String data) {
        if (data == null) {
            return;
        }
        // Each label is searched in the whole text and only its first occurrence counts, so with
        // several interfaces the first block wins.
        HWaddr = word(data, "HWaddr ");
        inetAddr = word(data, "inet addr:");
        Bcast = word(data, "Bcast:");
        Mask = word(data, "Mask:");
        for (String line : data.split("\n")) {
            line = line.trim();
            if (line.startsWith("nameserver ")) {
                // Stays null, not an empty list, when the text has no nameserver line.
                if (nameservers == null) {
                    nameservers = new ArrayList<>();
                }
                nameservers.add(line.substring("nameserver ".length()).trim());
            }
        }
    }

    /**
     * The word after label, or null when the label is absent.
     */
    private static String word(String data, String label) {
        int index = data.indexOf(label);
        if (index < 0) {
            return null;
        }
        String rest = data.substring(index + label.length()).trim();
        // The split keeps only the first word, so "a b c" gives "a". An empty rest gives "" rather
        // than null, because split returns one empty element.
        String[] words = rest.split("\\s+", 2);
        return words.length == 0 ? null : words[0];
    }
}
