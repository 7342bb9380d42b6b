/*
 * Sets the inherited label and the "UAS Up"/"UAS Down" parameter keys.
 */
package com.ralvivan;

class UasInfo extends PhyInfoBase {

	public UasInfo() {
		nameValue = "NameVl_UAS";
		upParamName = "UAS Up";
		downParamName = "UAS Down";
	}

}
