package com.ralvivan;

/**
 * Row built from the INP Up and INP Down parameters.
 */
class InpInfo extends PhyInfoBase {

	public InpInfo() {
		nameValue = "NameVl_INP";
		upParamName = "INP Up";
		downParamName = "INP Down";
	}

}
