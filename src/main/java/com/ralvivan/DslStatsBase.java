/*
 * Turns error-counter fields of a key/value map into a row of name, upstream total and downstream
 * total, with each subclass supplying the key names. A static flag shared by every instance picks
 * which key triple is summed. checkConfig(true) refreshes that flag from the cached config parser,
 * while plain reads use the stored value, so one refresh before the rows are filled governs all of
 * them.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

abstract class DslStatsBase {
    String name;
    String nameKey = "phy_name";
    String upKey = "phy_up";
    String downKey = "phy_down";

    String farInterleave;
    String farFast;
    String farLabel;
    String nearInterleave;
    String nearFast;
    String farFallback;
    String farMgmt;
    String remoteInterleave;
    String remoteFast;
    String remoteMgmt;
    String localInterleave;
    String localFast;
    String localMgmt;
    String nearMgmt;
    Map<String, Object> values;

    public HashMap<String, Object> fillRow(Map<String, Object> values) {
        this.values = values;
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put(nameKey, name);
        map.put(upKey, getUpValue());
        map.put(downKey, getDownValue());

        return map;
    }

    /**
     * Sums the three remote keys when the cached config flag is set, else the far keys plus the
     * key held in farMgmt. The result is truncated to an int string: "12" and "3.7" give 15.7, which
     * becomes "15". When nothing parses, the result is "0".
     */
    public Object getUpValue() {
        Float sum = null;

        if (isDslConfigured()) {
            sum = sumOf(remoteInterleave, remoteFast, remoteMgmt);
        } else {
            sum = sumOf(farInterleave, farFast, farMgmt);
        }
        return sum != null ? String.valueOf((int) sum.floatValue()) : "0";
    }

    /**
     * Same rule as getUpValue, using the local keys when the flag is set and the near keys
     * otherwise; for example "4" and "2.9" sum to 6.9 and give "6".
     */
    public Object getDownValue() {
        Float sum = null;

        if (isDslConfigured()) {
            sum = sumOf(localInterleave, localFast, localMgmt);
        } else {
            sum = sumOf(nearInterleave, nearFast, nearMgmt);
        }
        return sum != null ? String.valueOf((int) sum.floatValue()) : "0";
    }

    /**
     * Missing or unparsable keys count as zero, but if all three are missing the result is null,
     * which callers show as "0".
     */
    public Float sumOf(String interleave, String fast, String mgmt) {
        Float interleaveFloat = parseFloat(interleave);
        Float fastFloat = parseFloat(fast);
        Float mgmtFloat = parseFloat(mgmt);
        Float sum = null;

        if (interleaveFloat != null || fastFloat != null || mgmtFloat != null) {
            sum = this.orZero(interleaveFloat) + this.orZero(fastFloat) + this.orZero(mgmtFloat);
        }

        return sum;
    }

    public Float orZero(Float value) {
        if (value == null) {
            return Float.valueOf(0);
        }
        return value;
    }

    /**
     * Non-numeric text prints a stack trace and is then treated like an absent key.
     */
    public Float parseFloat(String key) {
        String s = (String) rawValue(key);
        Float f = null;
        if (s != null) {
            try {
                f = Float.valueOf(s);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return f;
    }

    public Object rawValue(String key) {
        if (values != null && values.containsKey(key)) {
            return values.get(key);
        }
        return null;
    }

    static boolean configEnabled;
    static boolean configCached;

    private boolean isDslConfigured() {
        return checkConfig(false);
    }

    /**
     * Without reload this only reads the stored flag. A reload with no cached config parser
     * returns false and leaves the stored flag unchanged for later reads.
     */
    public boolean checkConfig(boolean reload) {
        if (!reload) {
            return configEnabled;
        }

        DslStatusParser parser = (DslStatusParser) DslCommandFactory.getCachedCommand(DslCommandFactory.DslRequestId.idDslConfig);
        if (parser == null) {
            return false;
        }

        configEnabled = parser.isStandardAdsl2();
        return configEnabled;
    }

}
