/*
 * Sets the inherited label and the "ES Up"/"ES Down" parameter keys.
 */
package com.ralvivan;

class EsInfo extends PhyInfoBase {
	public EsInfo() {
		nameValue = "NameVl_ES";
		upParamName = "ES Up";
		downParamName = "ES Down";
	}
}
