/*
 * Splits the current upstream and downstream rates into a fast-channel row and an
 * interleaved-channel row. load reads Channel from the parsed map and gives the active channel the
 * "Upstream rate" and "Downstream rate" values, setting the other channel to "0 Kbps". The build
 * methods then turn the stored rates, or fixed zeros, into rows keyed by phy_name, phy_up and
 * phy_down.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

/**
 * Fast and interleaved channel rates; only the active channel gets the read rates.
 */
class InterleaveInfo {
    /**
     * These stay null until load runs, so buildFastRow and buildInterleavedRow need load first.
     */
    String fastDownRate;
    String fastUpRate;
    String interleaveDownRate;
    String interleaveUpRate;

    String interleavedName = "NameVl_InterleavedRate";
    String fastName = "NameVl_FastChannelRate";

    Map<String, Object> data;

    String keyUp="phy_up";
    String keyDown="phy_down";
    String keyName="phy_name";

    public void load(final Map<String, Object> data) {

        this.data = data;
        reset();
        String fast = (String)getValue("Channel");
        // Any other value counts as fast, including the "0" returned for a missing Channel. For
        // example, Channel "INTR" with Upstream rate "800 Kbps" gives an interleaved up rate of
        // "800 Kbps" and a fast up rate of "0 Kbps".
        if("INTR".equals(fast) || "INTERLEAVED".equals(fast)){
            loadInterleaved();
        }else{
            loadFast();
        }
    }

    public void reset(){
        fastDownRate = "0";
        fastUpRate = "0";
        interleaveDownRate = "0";
        interleaveUpRate = "0";
    }
    /**
     * The empty rows use "0" with no unit, unlike the "0 Kbps" that load sets for the inactive
     * channel.
     */
    public HashMap<String, Object> buildFastEmpty() {

        HashMap<String,Object> map = new HashMap<String,Object>();

        map.put(keyName , fastName);
        map.put(keyUp, "0");
        map.put(keyDown, "0");
        return map;
    }

    public HashMap<String, Object> buildInterleavedEmpty() {
        HashMap<String,Object> map = new HashMap<String,Object>();
        map.put(keyName, interleavedName);
        map.put(keyUp, "0");
        map.put(keyDown, "0");
        return map;
    }

    public HashMap<String, Object> buildFastRow() {

        HashMap<String,Object> map = new HashMap<String,Object>();

        map.put(keyName, fastName);
        map.put(keyUp, fastUpRate);
        map.put(keyDown, fastDownRate);
        return map;
    }

    public HashMap<String, Object> buildInterleavedRow() {
        HashMap<String,Object> map = new HashMap<String,Object>();

        map.put(keyName, interleavedName);
        map.put(keyUp, interleaveUpRate);
        map.put(keyDown, interleaveDownRate);
        return map;
    }

    protected void loadInterleaved(){
        interleaveUpRate=(String)getValue("Upstream rate");
        interleaveDownRate = (String)getValue("Downstream rate");
        fastUpRate="0 Kbps";
        fastDownRate="0 Kbps";
    }
    protected void loadFast() {
        fastUpRate=(String)getValue("Upstream rate");
        fastDownRate = (String)getValue("Downstream rate");

        interleaveUpRate="0 Kbps";
        interleaveDownRate="0 Kbps";
    }

    /**
     * A missing key and a null map both read as "0", which load then treats as a fast channel.
     */
    public Object getValue(String key) {

        if(data!=null) {

            if (data.containsKey(key)) {
                return data.get(key);
            } else {
                return "0";
            }
        } else {
            return "0";
        }

    }

}
