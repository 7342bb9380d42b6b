/*
 * Turns raw modem text lines into a key/value map: buildMap feeds each line to parseLine, which
 * normalises separators, splits on ':' or '=' and stores alternating parts as key and value, with
 * later duplicate keys overwriting earlier ones. Subclasses implement parse, fill the shared rows
 * list given to the constructor and read the map.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractParser {
    protected List<String> lines;
    protected Map<String, Object> values;
    protected List<Map<String, Object>> rows;

    protected AbstractParser() {
    }

    protected AbstractParser(List<Map<String, Object>> rows) {
        this.rows = rows;
    }

    protected Map<String, Object> buildMap(List<String> list) {
        Map<String, Object> result = new HashMap<>();
        if (list == null) {
            return result;
        } else {
            int size = list.size();

            for (int i = 0; i < size; ++i) {
                String s = list.get(i);
                this.parseLine(s, result);
            }

            return result;
        }
    }

    public List<Map<String, Object>> getRows() {
        return this.rows == null ? null : this.rows;
    }

    private void parseLine(String line, Map<String, Object> target) {
        // A null line or map is ignored, and a trailing key with no partner part is stored with a
        // null value.
        if (line != null && target != null) {
            // Lines with these markers keep their original spacing
            if (!line.contains("AS0(")
                    && !line.contains("AS1(")
                    && !line.contains("LS0(")
                    && !line.contains("LS1(")
                    && !line.contains("RValue   :")) {
                // Example: "A :  1          B: 2" becomes "A:1          B:2", then the wide gap
                // becomes a colon, giving A=1 and B=2.
                line = line.replaceAll("\\s*:\\s*", ":");
                line = line.replaceAll("\\s{5,}", ":");
                line = line.replaceAll("\\t", ":");
            }

            String[] parts = line.split("[:=]");

            for (int i = 0; i <= parts.length - 1; i += 2) {
                int j = i + 1;
                String value = j >= parts.length ? null : parts[j].trim();
                target.put(parts[i].trim(), value);
            }
        }

    }

    public abstract boolean parse(List<String> list);
}
