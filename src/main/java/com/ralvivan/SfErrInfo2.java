package com.ralvivan;

/**
 * SFErr row. Only the three names are set here.
 */
class SfErrInfo2 extends PhyInfoBase {

	/**
	 * Row built from the SFErr Up and SFErr Down parameters.
	 */
	public SfErrInfo2() {
		nameValue = "NameVl_SFERR";
		upParamName = "SFErr Up";
		downParamName = "SFErr Down";
	}

}
