/*
 * Rates line quality as a display key from downstream SNR margin and attenuation, with the down
 * column always "-". Outside showtime, or when SNR or attenuation is null, the up value is "-".
 * SNR below 6 is Bad; otherwise attenuation below 35.5 is Perfect, below 48.5 Good, below 62.5
 * Normal, and anything higher Bad. Example: SNR 8.2 with attenuation 40 gives Good.
 */
package com.ralvivan;

import java.util.HashMap;

class UpstreamQosInfo extends DslLineInfo {
	public String upDisplay = "-";

	public UpstreamQosInfo() {
		nameValue = "NameVl_YWZL";
		upParamName = "phy_up";
		downParamName = "phy_down";
		unit = "";
	}

	@Override

	public Object getUpValue() {
		Float snrDown;
		// SNR is parsed before the showtime check, so a non-numeric SNR throws
		// NumberFormatException even when the line is down.
		snrDown = getSnrDown();
		if (snrDown == null)
			return "-";

		if (!isShowtime())
			return "-";

		if (snrDown.floatValue() < 6.0) {
			return "keyUpStream_Qos_Bad";
		} else {

			Float attnDown;
			attnDown = getAttnDown();
			if (attnDown == null)
				return "-";

			// Holds the downstream attenuation despite its name.
			double snr = attnDown.floatValue();
			if (snr < 35.5)
				return "keyUpStream_Qos_Perfect";

			if (snr < 48.5)
				return "keyUpStream_Qos_Good";

			if (snr < 62.5)
				return "keyUpStream_Qos_Normal";
		}
		return "keyUpStream_Qos_Bad";
	}

	@Override
	public HashMap<String, Object> buildZeroMap() {
		HashMap<String, Object> phyItem = new HashMap<String, Object>();
		phyItem.put(nameKey, nameValue);
		phyItem.put(upKey, upDisplay);
		phyItem.put(downKey, "-");

		return phyItem;
	}

	@Override

	public Object getDownValue() {
		return "-";
	}

}
