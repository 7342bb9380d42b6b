/*
 * Sets the inherited label and the "SES Up"/"SES Down" parameter keys.
 */
package com.ralvivan;

class SesInfo extends PhyInfoBase {
	public SesInfo() {
		nameValue = "NameVl_SES";
		upParamName = "SES Up";
		downParamName = "SES Down";
	}
}
