/*
 * Turns text lines that list bit loading per bin into table rows, each a map holding "name" (the
 * bin index), "Frequnce" (bin × 4.3125, one decimal) and "Value" (the bit count). parseBitTable
 * keeps the given lists in its fields and clears the table. It then reads up to two value lines
 * below the upstream header, followed by value lines starting three lines below the downstream
 * header. getRows returns the same list object that the last call with non-null arguments filled.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BitLoadTableParser {
    protected List<String> lines;
    protected List<Map<String, Object>> rows;
    protected Map<String, Object> meta;

    public BitLoadTableParser() {
    }

    /**
     * Returns false on a malformed value line, leaving in the table whatever rows were added
     * before it; null arguments clear the table and return true.
     */
    public boolean parseBitTable(List<String> result, List<Map<String, Object>> table) {
        if (result != null && table != null) {
            this.lines = result;
            this.rows = table;
            this.rows.clear();
            int startIndex = 0;
            int lastIndex = -1;

            // 查找上行标题行，未找到时取最后一行
            while (true) {
                if (startIndex >= this.lines.size()) {
                    startIndex = lastIndex;
                    break;
                }
                if (this.lines.get(startIndex).contains("Upstream Bits Per Bin:")) {
                    break;
                }
                lastIndex = startIndex;
                startIndex++;
            }

            int rowIndex = startIndex + 1;
            int endIndex = -1;

            // endIndex ends at the downstream header line, or at the last line when there is none.
            // It stays -1 when nothing follows the upstream header.
            for (int i = rowIndex; i < this.lines.size(); i++) {
                if (this.lines.get(i).contains("Downstream Bits Per Bin:")) {
                    endIndex = i;
                    break;
                }

                endIndex = i;
            }

            if (endIndex != this.lines.size() && startIndex != this.lines.size()) {
                int lastUpstreamRow = startIndex + 2 >= this.lines.size() ? this.lines.size() - 1 : startIndex + 2;

                for (; rowIndex <= lastUpstreamRow; rowIndex++) {
                    // The first upstream line is row 0 and the second is row 1. For example, row
                    // 1, col 3 gives bin 19 and frequency 19 × 4.3125 = 81.9375, formatted as
                    // "81.9".
                    int row = rowIndex - startIndex - 1;
                    String rowsPerBin = this.lines.get(rowIndex);
                    String[] items = rowsPerBin.split("=");
                    // Each value line needs exactly one "=" with the values to its right, and at
                    // least 16 space-separated values.
                    if (items.length != 2) {
                        return false;
                    }

                    String valueStr = items[1].trim();
                    String[] valueList = valueStr.split("\\s+");
                    if (valueList.length < 16) {
                        return false;
                    }

                    for (int col = 0; col < valueList.length; col++) {
                        float bin = row * 16 + col;
                        Map<String, Object> cells = new HashMap<>();
                        cells.put("name", String.valueOf((int) bin));
                        cells.put("Frequnce", String.format("%.1f", Float.valueOf(bin * 4.3125F)));

                        String value;
                        // Parsed as hex first, then as decimal if the result is over 15, then
                        // capped at 15. For example, "a" gives 10, "12" (hex 18) gives 12, and
                        // "20" gives 15. "1f" is hex 31 and fails the decimal parse, so the raw
                        // token is kept.
                        try {
                            Long bits = Long.parseLong(valueList[col], 16);
                            if (bits == null || bits > 15L) {
                                bits = Long.parseLong(valueList[col], 10);
                                if (bits == null || bits > 15L) {
                                    bits = 15L;
                                }
                            }
                            value = String.valueOf(bits);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            value = valueList[col];
                        }

                        cells.put("Value", value);
                        this.rows.add(cells);
                    }
                }

                // Downstream values start three lines after the header, and their rows are
                // numbered from 2, so the first line gives bins 32 and up. With no downstream
                // header, endIndex is the last line, so this loop never runs.
                int downstreamStart = endIndex + 3;

                for (int i = downstreamStart; i < this.lines.size(); i++) {
                    int row = i - downstreamStart + 2;
                    String valueStr = this.lines.get(i);
                    // The first line without "=" ends the downstream block.
                    if (!valueStr.contains("=")) {
                        break;
                    }

                    String[] valueList = valueStr.split("=");
                    if (valueList.length != 2) {
                        return false;
                    }

                    valueStr = valueList[1].trim();
                    String[] items = valueStr.split("\\s+");
                    if (items.length < 16) {
                        return false;
                    }

                    for (int col = 0; col < items.length; col++) {
                        String cell = items[col];
                        float bin = row * 16 + col;
                        Map<String, Object> cells = new HashMap<>();
                        cells.put("name", String.valueOf((int) bin));
                        cells.put("Frequnce", String.format("%.1f", Float.valueOf(bin * 4.3125F)));

                        String value;
                        try {
                            Long bits = Long.parseLong(cell, 16);
                            if (bits == null || bits > 15L) {
                                bits = Long.parseLong(cell, 10);
                                if (bits == null || bits > 15L) {
                                    bits = 15L;
                                }
                            }
                            value = String.valueOf(bits);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            value = cell;
                        }

                        cells.put("Value", value);
                        this.rows.add(cells);
                    }
                }

                return true;
            }
            return false;
        } else {
            // With null input, the table is still cleared when it exists, and the call reports
            // success.
            if (table != null) {
                table.clear();
            }

            return true;
        }
    }

    public List<Map<String, Object>> getRows() {
        return this.rows;
    }
}
