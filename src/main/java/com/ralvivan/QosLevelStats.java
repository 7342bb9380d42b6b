/*
 * Rates upstream line quality as a text key; the down column is always "-".
 */
package com.ralvivan;

import java.util.HashMap;

class QosLevelStats extends DslLineStatsBase {
	public QosLevelStats() {
		name = "NameVl_YWZL";

		remoteKey = "phy_up";
		localKey = "phy_down";
		unit = "";
	}

	public String upValue = "-";

	/**
	 * Only when the cached config reports showtime is a rating computed. There, an SNR margin
	 * below 6 is Bad; otherwise attenuation under 35.5, 48.5 and 62.5 gives Perfect, Good and
	 * Normal, and anything higher gives Bad. For example, 8 and 40.0 give Good. In every other
	 * case the result is "-".
	 */
	@Override
	public Object getUpRaw() {
		Float snrMargin = getSnrMargin();
		String ret = "-";

		if (snrMargin == null) {
			return "-";
		}

		if (isConfigEnabled()) {
			if (snrMargin<6.0f){
				return "keyUpStream_Qos_Bad";
			}
			Float lineAtten = getLineAtten();
			if (lineAtten == null) {
				return "-";
			}
			double f = lineAtten.floatValue();

			if (f < 35.5) {
				return "keyUpStream_Qos_Perfect";
			}
			if (f < 48.5) {
				return "keyUpStream_Qos_Good";
			}
			if (f < 62.5) {
				return "keyUpStream_Qos_Normal";
			}
			ret = "keyUpStream_Qos_Bad";
		}

		return ret;
	}

	@Override
	public HashMap<String, Object> zeroRow() {
		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put(nameKey, name);
		map.put(upKey, upValue);
		map.put(downKey, "-");
		return map;
	}

	@Override
	public Object getDownRaw() {
		return "-";
	}

}
