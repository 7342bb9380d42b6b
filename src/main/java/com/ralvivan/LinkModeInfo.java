/*
 * Link mode row: collect reads "TPS-TC" for the up column and formats with an empty unit, so
 * values pass through unchanged. buildZeroMap shows linkModeDisplay up and an empty string down.
 */
package com.ralvivan;

import java.util.HashMap;

class LinkModeInfo extends DslLineInfo {
	String label;
	public String linkModeDisplay = "-";

	public LinkModeInfo() {
		nameValue = "NAMEVL_LINKMODE";
		upParamName = "TPS-TC";
		downParamName = "phy_down";

		unit = "";
	}

	@Override
	public HashMap<String, Object> buildZeroMap() {
		HashMap<String, Object> phyItem = new HashMap<String, Object>();
		phyItem.put(nameKey, nameValue);
		phyItem.put(upKey, linkModeDisplay);
		phyItem.put(downKey, "");

		return phyItem;
	}

}
