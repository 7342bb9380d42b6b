/*
 * SNR margin row in dB. loadParams reads and formats both values and replaces them with "-" on
 * VDSL connections; buildMap returns those cached strings, so until loadParams runs its up and
 * down entries are null.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

class SnrMarginInfo2 extends DslLineInfo {
	String upValue2;
	String downValue2;

	public SnrMarginInfo2() {
		nameValue = "NameVl_SnrMargin";
		upParamName = "SNR (dB) Up";
		downParamName = "SNR (dB) Down";
		unit = "dB";
	}

	public void loadParams(Map<String, Object> params ) {
		this.paramMap = params;
		// An absent "Conn_Standard" gives "0", which is treated as non-VDSL; "6.3" is formatted to
		// "6.3dB".
		String connStandard = (String) lookupParam("Conn_Standard");
		upValue2 = (String) formatValue(lookupParam(upParamName));
		downValue2 = (String) formatValue(lookupParam(downParamName));
		if (connStandard.contains("VDSL")) {
			downValue2 = "-";
			upValue2 = "-";
		}
	}

	public HashMap<String, Object> buildMap() {
		prepare();
		HashMap<String, Object> phyItem = new HashMap<String, Object>();
		phyItem.put(nameKey, nameValue);
		phyItem.put(upKey, upValue2);
		phyItem.put(downKey, downValue2);
		return phyItem;
	}


}
