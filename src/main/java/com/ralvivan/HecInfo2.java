/*
 * Sets the inherited label and the "HEC Up"/"HEC Down" parameter keys.
 */
package com.ralvivan;

class HecInfo2 extends PhyInfoBase {

	public HecInfo2() {
		nameValue = "NameVl_HEC";
		upParamName = "HEC Up";
		downParamName = "HEC Down";
	}

}
