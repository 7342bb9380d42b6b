/*
 * Sets the inherited label and the "FEC Up"/"FEC Down" parameter keys.
 */
package com.ralvivan;

class FecInfo2 extends PhyInfoBase {

	public FecInfo2() {
		nameValue = "NameVl_FEC";
		upParamName = "FEC Up";
		downParamName = "FEC Down";
	}

}
