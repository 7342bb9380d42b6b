/*
 * Line attenuation row in dB. loadParams reads and formats both values and replaces them with "-"
 * on VDSL connections; buildMap returns those cached strings, so until loadParams runs its up and
 * down entries are null.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

class LineAttnInfo2 extends DslLineInfo {
	String upLineAttn;
	String downLineAttn;

	public LineAttnInfo2() {
		nameValue = "NameVl_LineAttn";
		upParamName = "Attn(dB) Up";
		downParamName = "Attn(dB) Down";
		unit = "dB";
	}

	public void loadParams(Map<String, Object> params ) {
		this.paramMap = params;
		// An absent "Conn_Standard" gives "0", which is treated as non-VDSL; "12.5" is formatted
		// to "12.5dB".
		String connStandard = (String) lookupParam("Conn_Standard");
		upLineAttn = (String) formatValue(lookupParam(upParamName));
		downLineAttn = (String) formatValue(lookupParam(downParamName));
		if (connStandard.contains("VDSL")) {
			downLineAttn = "-";
			upLineAttn = "-";
		}
	}

	public HashMap<String, Object> buildMap() {
		prepare();
		HashMap<String, Object> phyItem = new HashMap<String, Object>();
		phyItem.put(nameKey, nameValue);
		phyItem.put(upKey, upLineAttn);
		phyItem.put(downKey, downLineAttn);
		return phyItem;
	}

}
