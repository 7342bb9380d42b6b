/*
 * Reads modem status lines into one value map, renames raw labels to the keys in PARAM_KEYS, and
 * stores that same map as the single row, so the row and the getters share state. Typed getters
 * map an enum ordinal to a key; before parse the String lookup returns "NULL", and a missing key
 * yields an empty string.
 */
package com.ralvivan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DslStatusParser extends AbstractParser {
    public DslStatusParser(List<Map<String, Object>> rows) {
        super(rows);
        if (this.rows == null) {
            this.rows=new ArrayList<>();
        }
    }

    @Override
    public boolean parse(List<String> list) {
        this.lines=list;
        this.values= buildMap(list);
        rows.clear();
        String[] sourceNames = DslConstants.XdslKeys.ModemParamNames.PARAM_LABELS;
        String[] targetNames = DslConstants.XdslKeys.ModemParamNames.PARAM_KEYS;
        int length = sourceNames.length;

        // Rename raw modem keys to their display names
        for (int i = 0; i < length; ++i) {
            String key = sourceNames[i];
            // Labels and keys are matched by index; a renamed value overwrites any entry already
            // under the target key.
            if (this.values.containsKey(key)) {
                Object val = this.values.get(key);
                this.values.remove(key);
                this.values.put(targetNames[i], val);
            }
        }
        rows.add(this.values);
        return true;
    }

    public Object getValue(DslConstants.XdslKeys.ModemParamNames.ModemParamId key) {
        if (key.ordinal() >= 0 && key.ordinal() < DslConstants.XdslKeys.ModemParamNames.PARAM_KEYS.length) {
            Object value = this.getValue(DslConstants.XdslKeys.ModemParamNames.PARAM_KEYS[key.ordinal()]);
            // A key stored with no value comes back as an empty string, so the String casts in
            // isShowtime and isStandardAdsl2 get a non-null value for in-range ids.
            return value == null ? "" : value;
        } else {
            XdslLog.logWarn("LogicModemCondition    getValue", "索引越界 当前为" + key.ordinal());
            // An ordinal past the end of PARAM_KEYS returns null after the warning.
            return null;
        }
    }

    public boolean isShowtime() {
        return ((String)this.getOperStatus()).contains("Showtime");
    }

    public boolean isStandardAdsl2() {
        String standard = (String)this.getConnStandard();
        // The match is a plain substring search, so any value holding the digit 2 anywhere
        // qualifies.
        return standard.contains("2") || standard.contains("RE");
    }

    public Object getOperStatus() {
        return this.getValue(DslConstants.XdslKeys.ModemParamNames.ModemParamId.idOperStatus);
    }

    public Object getConnStandard() {
        return this.getValue(DslConstants.XdslKeys.ModemParamNames.ModemParamId.idConnStandard);
    }

    public Object getStandard() {
        return this.getValue(DslConstants.XdslKeys.ModemParamNames.ModemParamId.idStandard);
    }

    public Object getValue(String key) {
        if (this.values != null) {
            if (this.values.containsKey(key)) {
                return this.values.get(key);
            } else {
                return "";
            }
        } else {
            return "NULL";
        }
    }
}
