/*
 * Base for one row of DSL line statistics: a subclass sets nameValue, the two parameter keys and a
 * unit, and collect turns a parameter map into a phy_name/phy_up/phy_down map. collect stores the
 * map, runs the prepare hook, reads values through the overridable getters and passes each through
 * formatValue. The SNR, attenuation and status helpers read the same paramMap, so they see data
 * only after collect or a subclass loader has set it.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

abstract class DslLineInfo {
	String nameValue;
	String upValue;
	String downValue;
	String upParamName;
	String downParamName;
	String unit;

	Map<String, Object> paramMap;

	String nameKey = "phy_name";
	String upKey = "phy_up";
	String downKey = "phy_down";
	public String zeroValue = "0";

	public HashMap<String, Object> collect(Map<String, Object> params) {
		this.paramMap = params;
		prepare();
		HashMap<String, Object> phyItem = new HashMap<>();
		phyItem.put(nameKey, nameValue);
		phyItem.put(upKey, formatValue(getUpValue()));
		phyItem.put(downKey, formatValue(getDownValue()));
		return phyItem;
	}

	public void prepare() {

	}

	/**
	 * Null gives "0" plus the unit; a purely numeric string gets the unit appended, e.g. "12.5"
	 * with "dB" becomes "12.5dB" and "-3" becomes "-3dB", while "12.5 Kbps" is left as is because
	 * letters remain.
	 */
	public Object formatValue(Object val) {
		if (val == null) {
			return "0" + unit;
		}

		String strVal = (String) val;

		// values holding more than digits and dots are returned unchanged
		String cleaned = strVal.replaceAll("[0-9\\.]*", "").trim();
		if (!(cleaned.equals("") || (cleaned.equals("-")))) {
			return val;
		}

		return strVal + unit;
	}

	public HashMap<String, Object> buildZeroMap() {
		HashMap<String, Object> phyItem = new HashMap<String, Object>();
		phyItem.put(nameKey, nameValue);
		phyItem.put(upKey, zeroValue);
		phyItem.put(downKey, zeroValue);
		return phyItem;
	}

	public Object getUpValue() {
		return lookupParam(upParamName);
	}

	public Object getDownValue() {
		return lookupParam(downParamName);
	}

	/**
	 * Missing keys give "0", which formatValue turns into "0" plus the unit.
	 */
	public Object lookupParam(String param) {
		if ((paramMap != null) && paramMap.containsKey(param)) {
			return paramMap.get(param);
		} else {
			return "0";
		}
	}

	protected Float getSnrDown() {
		return parseFloat((String) lookupParam("SNR (dB) Down"));
	}

	protected Float getAttnDown() {
		return parseFloat((String) lookupParam("Attn(dB) Down"));
	}

	/**
	 * Only the lowercase "kbps" is removed, after trimming, so "640 Kbps" is left unchanged and
	 * fails to parse.
	 */
	protected String stripUnits(String value) {
		if (value == null)
			return null;
		return value.trim().replace("kbps" +
				"", "");
	}

	/**
	 * Null is returned only for a null value; the default "0" parses to 0.0 and a non-numeric
	 * string throws NumberFormatException.
	 */
	protected Float parseFloat(String value) {
		String stripValue;
		stripValue = stripUnits(value);
		if (stripValue == null)
			return null;
		return new Float(stripValue);
	}

	/**
	 * An absent "Oper_Status" gives "0", which counts as not in showtime.
	 */
	protected boolean isShowtime() {
		String status;
		status = (String) lookupParam("Oper_Status");
		if (status.contains("Showtime"))
			return true;
		return false;
	}

}
