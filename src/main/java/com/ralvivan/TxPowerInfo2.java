package com.ralvivan;

class TxPowerInfo2 extends DslLineInfo {

	/**
	 * Transmit power in each direction, with the unit dBm.
	 */
	public TxPowerInfo2() {
		nameValue = "NameVl_TxPower";
		upParamName = "Pwr(dBm) Up";
		downParamName = "Pwr(dBm) Down";
		unit = "dBm";
	}

}
