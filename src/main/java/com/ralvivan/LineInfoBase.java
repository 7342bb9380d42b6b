package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for a DSL line parameter row: reads the up and down values from the parsed
 * map and formats them with the row's unit.
 */
abstract class LineInfoBase {
    Map<String, Object> data;
    String displayName;
    String snrKey;
    String attnKey;
    String upSourceKey;
    String downSourceKey;
    String unit;
	
	String keyName="phy_name";
	String keyUp="phy_up";
	String keyDown="phy_down";
	
	public String zeroValue="0";
	
    /**
     * Sets data before prepare() so subclasses can read it there; each call returns a new map
     * keyed phy_name, phy_up and phy_down.
     */
    public HashMap<String, Object> collect(Map<String, Object> data) {
        this.data = data;
		prepare();
        HashMap<String,Object> map = new HashMap<String,Object>();
 
        map.put(keyName, displayName);
        Object upValue=getUpValue();
        map.put(keyUp, format(upValue));
        Object DownValue=getDownValue();
        map.put(keyDown, format(DownValue));
		
        return map;
    }

	/**
	 * Formats a raw value for display; a missing value becomes zero with the unit.
	 */
	private Object format(Object Value)
	{
		// Only a null stored value takes this path, giving e.g. "0dB"; a missing key already reads
		// as "0" from getRaw.
		if(Value==null) return "0"+unit;
		// Minus signs are removed before the digit check; Value must be a String or the cast
		// throws.
		String valueString=((String)Value).replaceAll("-","");
		 if(valueString.replaceAll("[0-9\\.]*", "").trim().equals(""))
            return valueString+unit;
		 else 
		 	return Value;
	}
	
    /**
     * Row used when there is no data: both values are zeroValue, with no unit.
     */
    public HashMap<String, Object> buildDefaultRow() {

        
        HashMap<String,Object> map = new HashMap<String,Object>();

        map.put(keyName, displayName);
        map.put(keyUp, zeroValue);
        map.put(keyDown, zeroValue);
		
        return map;
    }
	
    public Object getUpValue() {
        return getRaw(upSourceKey);
    }

    public Object getDownValue() {
        return getRaw(downSourceKey);
    }




    /**
     * Returns the parsed value for the key, or "0" when there is none.
     * @param key
     * @return
     */
    public Object getRaw(String key) {

        // Missing data and missing keys both read as the string "0", so callers can cast the
        // result to String.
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



    /**
     * Downstream SNR margin in dB, or null when it is missing.
     */
    protected Float getSnrDown() {
        // A missing key reads as "0" and parses to 0.0; non-numeric text throws
        // NumberFormatException.
        return parseFloat((String)getRaw("SNR (dB) Down"));
    }
	
    /**
     * Downstream line attenuation in dB, or null when it is missing.
     */
    protected Float getAttnDown() {
        return parseFloat((String)getRaw("Attn(dB) Down"));
    }

    /**
     * Trims the value and removes a "kbps" suffix.
     */
    protected String stripKbps(String raw){
        if(raw==null)
            return null;
        // Only lowercase "kbps" is removed; "Kbps" is left in place.
        return (raw.trim()).replace("kbps","");

    }

    protected Float parseFloat(String raw) {
        String fraw=stripKbps(raw);
        return fraw == null ? null:new Float(fraw);
    }


    /**
     * Whether the modem reports the line in Showtime.
     */
    protected boolean isShowtime(){
        // The value must be a String; a missing key reads as "0", which never counts as Showtime.
        if(((String)getRaw("Oper_Status")).contains("Showtime")){
            return true;
        }
        return false;
    }




	/**
	 * Hook run by collect after data is set and before the values are read; does nothing by
	 * default.
	 */
	public void prepare()
	{}


}
