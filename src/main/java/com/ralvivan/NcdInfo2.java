/*
 * Sets the inherited label and the "NCD Up"/"NCD Down" parameter keys.
 */
package com.ralvivan;

class NcdInfo2 extends PhyInfoBase {

	public NcdInfo2() {
		nameValue = "NameVl_NCD";
		upParamName = "NCD Up";
		downParamName = "NCD Down";
	}

}
