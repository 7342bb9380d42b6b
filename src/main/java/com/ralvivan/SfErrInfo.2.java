package com.ralvivan;

class SfErrInfo extends PhyInfoBase {

	/**
	 * Row built from the SFErr Up and SFErr Down parameters.
	 */
	public SfErrInfo() {
		nameValue = "NameVl_SFERR";
		upParamName = "SFErr Up";
		downParamName = "SFErr Down";
	}

}
