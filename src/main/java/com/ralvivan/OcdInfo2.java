/*
 * Sets the inherited label and the "OCD Up"/"OCD Down" parameter keys.
 */
package com.ralvivan;

class OcdInfo2 extends PhyInfoBase {

	public OcdInfo2() {
		nameValue = "NameVl_OCD";
		upParamName = "OCD Up";
		downParamName = "OCD Down";
	}

}
