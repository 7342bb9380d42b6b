package com.ralvivan;

class BandInfo extends DslLineInfo {

	/**
	 * Transmit power in each direction, with the unit dBm.
	 */
	public BandInfo() {
		// All four fields are inherited from DslLineInfo and are only set here.
		nameValue = "NameVl_TxPower";
		upParamName = "Pwr(dBm) Up";
		downParamName = "Pwr(dBm) Down";
		unit = "dBm";
	}

}
