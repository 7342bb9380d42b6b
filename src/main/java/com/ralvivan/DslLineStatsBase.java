/*
 * Builds one display row of name, up value and down value for a line metric from a key/value map.
 * Subclasses either choose the keys and unit or override getUpRaw and getDownRaw. fillRow stores
 * the map for the lookup-based helpers, so those helpers always read the map from the latest
 * fillRow call.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

abstract class DslLineStatsBase {
    String name;
    String nameKey = "phy_name";
    String upKey = "phy_up";
    String downKey = "phy_down";

    String farLabel;
    String farFallback;
    String unit;
    String remoteKey;
    String localKey;
    public String zeroValue = "0";

    Map<String, Object> values;

    public HashMap<String, Object> fillRow(Map<String, Object> values) {
        this.values = values;
        reset();
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put(nameKey, name);
        map.put(upKey, addUnit(getUpRaw()));
        map.put(downKey, addUnit(getDownRaw()));

        return map;
    }

    /**
     * Values must be Strings. Digits and dots are stripped, and if nothing else remains the unit
     * is appended, so "12.5" with unit "dB" gives "12.5dB" while "12.5 dB" keeps its own text;
     * null gives "0" plus the unit.
     */
    private Object addUnit(Object object) {
        if (object == null) {
            return "0" + unit;
        }
        String string = ((String) object).replaceAll("[0-9\\.]*", "").trim();
        if (string.isEmpty()) {
            return ((String) object + unit);
        }
        return object;
    }

    public HashMap<String, Object> zeroRow() {
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put(nameKey, name);
        map.put(upKey, zeroValue);
        map.put(downKey, zeroValue);
        return map;
    }

    public Object getUpRaw() {
        return lookup(remoteKey);
    }

    public Object getDownRaw() {
        return lookup(localKey);
    }

    /**
     * A missing key yields "0", so numeric parsing of an absent field gives 0 rather than null.
     */
    public Object lookup(String key) {
        if (values != null && values.containsKey(key)) {
            return values.get(key);
        }

        return "0";
    }

    protected Float getLineAtten() {
        String raw = (String) lookup("Local Line Atten(dB)");
        return toFloat(raw);
    }

    protected Float getSnrMargin() {
        String raw = (String) lookup("Local SNR Margin(dB)");
        return toFloat(raw);
    }

    protected String trimUnit(String string) {
        if (string == null) {
            return null;
        }
        string = string.trim().replace("kbps", "");
        return string;
    }

    /**
     * Returns null only for a null input; text that is still not a number after removing "kbps"
     * throws NumberFormatException.
     */
    protected Float toFloat(String raw) {
        Float value;
        raw = trimUnit(raw);
        if (raw == null) {
            value = null;
        } else {
            value = Float.valueOf(raw);
        }
        return value;
    }

    protected boolean isConfigEnabled() {
        DslStatusParser parser = (DslStatusParser) DslCommandFactory.getCachedCommand(DslCommandFactory.DslRequestId.idDslConfig);
        if (parser == null) {
            return false;
        }

        return parser.isShowtime();
    }

    public void reset() {
    }

}
