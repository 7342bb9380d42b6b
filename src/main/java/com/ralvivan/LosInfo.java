/*
 * Sets the inherited label and the "LOS Up"/"LOS Down" parameter keys.
 */
package com.ralvivan;

class LosInfo extends PhyInfoBase {

	public LosInfo() {
		nameValue = "NameVl_LOS";
		upParamName = "LOS Up";
		downParamName = "LOS Down";
	}

}
