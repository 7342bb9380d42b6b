/*
 * Base for one physical-layer row, turned into a HashMap holding a name, an up value and a down
 * value under configurable keys. toMap keeps the given values map and reads the up and down
 * entries from it through upSource and downSource. toDefaultMap fills both entries with
 * defaultValue.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

abstract class PhyInfo {

	String phyName;

	String nameKey = "phy_name";
	String upKey = "phy_up";
	String downKey = "phy_down";

	String upSource, downSource;

	String description;
	String vendor;
	String extraSource;
	public String defaultValue = "0";

	/**
	 * The map is stored in the instance, so later getUpValue and getDownValue calls read the same
	 * values.
	 */
	public HashMap<String, Object> toMap(Map<String, Object> values) {
		this.values = values;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(nameKey, this.phyName);
		map.put(upKey, this.getUpValue());
		map.put(downKey, this.getDownValue());
		return map;
	}
	
	public HashMap<String, Object> toDefaultMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(nameKey, this.phyName);
		map.put(upKey, this.defaultValue);
		map.put(downKey, this.defaultValue);
		return map;
	}


	public Object getUpValue() {
		return this.getValue(this.upSource);
	}

	public Object getDownValue() {
		return this.getValue(this.downSource);
	}

	Map<String, Object> values;

	/**
	 * Returns the string "0" when no values map is set or the key is absent, regardless of
	 * defaultValue.
	 */
	public Object getValue(String key) {
		do {
			if (this.values == null)
				break;
			if (!this.values.containsKey(key))
				break;
			return this.values.get(key);
		} while (false);
		return "0";
	}
}
