package com.ralvivan;

/**
 * Row built from the INP Up and INP Down parameters.
 */
class InpInfo2 extends PhyInfoBase {

	public InpInfo2() {
		// These names are used exactly as written, including their spaces.
		nameValue = "NameVl_INP";
		upParamName = "INP Up";
		downParamName = "INP Down";
	}

}
