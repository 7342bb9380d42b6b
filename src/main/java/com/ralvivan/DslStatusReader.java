/*
 * Parses a status reply into a map and publishes a single row holding the operating status and the
 * connection standard.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DslStatusReader extends DslParser {
    Map<String, Object> values2;
    String statusText;
    String connStandard;

    public DslStatusReader(List<Map<String, Object>> datas) {
        super(datas);
    }

    /**
     * Before the first parse this returns the text "NULL"; afterwards a missing key gives an empty
     * string.
     */
    public Object getValue(String key) {
        if (values2 != null) {
            if (values2.containsKey(key)) {
                return values2.get(key);
            } else {
                return "";
            }
        } else {
            return "NULL";
        }
    }

    protected Object getOperStatus() {
        Object statusText = getValue("Oper_Status");
        if (statusText != null) {
            return statusText;
        } else {
            return "";
        }
    }

    /**
     * The row is always added after clearing, so a completed parse returns true.
     */
    @Override
    public boolean parse(String requestText, List<String> lines) {
        this.lines = lines;
        this.values = this.parseLines(requestText, lines);

        rows.clear();
        values2 = values;
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("Oper_Status", getValue("Oper_Status"));
        row.put("Conn_Standard", getValue("Conn_Standard"));

        XdslLog.logError("打印一下猫当前状态收到的数据", getValue("Oper_Status") + "    " +  getValue("Conn_Standard"));
        rows.add(row);

        return rows.size() > 0;
    }

    /**
     * Showtime is detected by substring; before any parse the status is "NULL", so this returns
     * false.
     */
    public boolean isShowtime() {
        String status = (String) getOperStatus();
        return status.contains("Showtime");
    }

    /**
     * getOperStatus never yields null, so this returns true.
     */
    public boolean hasStatus() {
        String status = (String) getOperStatus();
        return status != null;
    }

}
