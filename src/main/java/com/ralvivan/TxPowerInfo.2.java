package com.ralvivan;

class TxPowerInfo extends DslLineInfo {

	/**
	 * Transmit power in each direction, with the unit dBm.
	 */
	public TxPowerInfo() {
		nameValue = "NameVl_TxPower";
		upParamName = "Pwr(dBm) Up";
		downParamName = "Pwr(dBm) Down";
		unit = "dBm";
	}

}
