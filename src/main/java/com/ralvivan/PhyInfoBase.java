package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for a DSL error counter row: reports the raw up and down values.
 */
abstract class PhyInfoBase{

	Map<String, Object> data;
	String nameValue;
	String snrKey;
	String attnKey;
	String upParamName;
	String downParamName;
	String unit;
	
	String keyName="phy_name";
	String keyUp="phy_up";
	String keyDown="phy_down";
	
	public String zeroValue="0";
	
	/**
	 * Unlike LineInfoBase, values go into the row raw, with no unit and no prepare() step.
	 */
	public HashMap<String, Object> collect(Map<String, Object> data) {
	    this.data = data;
	    HashMap<String,Object> map = new HashMap<String,Object>();
    
	    map.put(keyName, nameValue);
	    Object upValue=getUpValue();
	    map.put(keyUp, upValue);
	    Object DownValue=getDownValue();
	    map.put(keyDown, DownValue);
		
	    return map;
	}
	
	/**
	 * Zero row for when there is no data.
	 */
	public HashMap<String, Object> buildDefaultRow() {
	
		
		HashMap<String,Object> map = new HashMap<String,Object>();
	
		map.put(keyName, nameValue);
		map.put(keyUp, zeroValue);
		map.put(keyDown, zeroValue);
		
		return map;
	}
		
	public Object getUpValue() {
	    return getRaw(upParamName);
	}
	
	public Object getDownValue() {
	    return getRaw(downParamName);
	}
	
	
	
	
	/**
	 * Returns the parsed value for the key, or "0" when there is none.
	 * @param key
	 * @return
	 */
	public Object getRaw(String key) {
	
	    // Missing data and missing keys both read as "0".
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
