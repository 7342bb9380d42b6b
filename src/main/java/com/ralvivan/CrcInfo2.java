/*
 * Sets the inherited label and the "CRC Up"/"CRC Down" parameter keys.
 */
package com.ralvivan;

class CrcInfo2 extends PhyInfoBase {

	public CrcInfo2() {
		nameValue = "NameVl_CRC";
		upParamName = "CRC Up";
		downParamName = "CRC Down";
	}

}
