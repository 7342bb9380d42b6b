/*
 * Sets the inherited label and the "LCD Up"/"LCD Down" parameter keys.
 */
package com.ralvivan;

class LcdInfo extends PhyInfoBase {

	public LcdInfo() {
		nameValue = "NameVl_LCD";
		upParamName = "LCD Up";
		downParamName = "LCD Down";
	}

}
