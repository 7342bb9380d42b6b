/*
 * VDSL2 profile row: collect reads "VDSL2 Profile" for the up column and passes text through
 * unchanged. The overridden formatValue appends no unit and shows "-" for null or the "0" default.
 */
package com.ralvivan;

import java.util.HashMap;

class Vdsl2ProfileInfo extends DslLineInfo {

	public String profileValue = "-";

	public Vdsl2ProfileInfo() {
		nameValue = "NameVl_VDSL2profile";
		upParamName = "VDSL2 Profile";
		downParamName = "phy_down";
		unit = "";
	}
	@Override
	public HashMap<String, Object> buildZeroMap() {
		HashMap<String, Object> phyItem = new HashMap<String, Object>();
		phyItem.put(nameKey, nameValue);
		phyItem.put(upKey, profileValue);
		phyItem.put(downKey, "");

		return phyItem;
	}

	@Override
	public Object formatValue(Object val) {
		if(val == null) {
			return "-";
		}
		// Reference comparison: it catches the "0" literal that lookupParam returns for a missing
		// key, because identical string literals are the same interned object.
		if(val == "0") {
			return "-";
		}
		return val;
	}

}
