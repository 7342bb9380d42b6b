/*
 * Maximum rate row; numeric values gain " Kbps", e.g. "2000" becomes "2000 Kbps".
 */
package com.ralvivan;

class MaxSpeedInfo2 extends DslLineInfo {
	public MaxSpeedInfo2() {
		nameValue = "NameVl_MaxSpeed";
		upParamName = "Upstream Max rate";
		downParamName = "Downstream Max rate";
		unit = " Kbps";
	}

}
