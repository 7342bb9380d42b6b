/*
 * Sets the inherited label and the "LOF Up"/"LOF Down" parameter keys.
 */
package com.ralvivan;

class LofInfo extends PhyInfoBase {

	public LofInfo() {
		nameValue = "NameVl_LOF";
		upParamName = "LOF Up";
		downParamName = "LOF Down";
	}

}
