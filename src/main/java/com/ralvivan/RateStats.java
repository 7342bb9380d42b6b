/*
 * Derives interleaved and fast channel rates, up and down, from a key/value map. load must run
 * before fastRow or interleavedRow, which read the four fields it sets. load picks the source by
 * the cached config parser's ADSL2 check. It then zeroes the fast pair when an interleaved rate is
 * positive and appends "kbps" to all four fields.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

class RateStats {
	String interleavedName = "NameVl_InterleavedRate";
    String fastName = "NameVl_FastChannelRate";
	String upKey = "phy_up";
	String downKey = "phy_down";
	String nameKey = "phy_name";
	String interleavedUp;
	String interleavedDown;
	String fastUp;
	String fastDown;

	Map<String, Object> values;

	public void load(Map<String, Object> values) {
		this.values = values;
		this.reset();
		// Each stays 0 if its text is not an integer; down is parsed first, so a bad up value
		// still leaves a parsed down.
		int down = 0;
		int up = 0;
		if (isInterleavedMode()) {
			readTxRxRates();
		} else {
			parseInterleaved();
		}
		try {
			down = Integer.valueOf(interleavedDown);
			up = Integer.valueOf(interleavedUp);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			XdslLog.logError("FastAndInterleavedSpeed", "交织模式判断时失误");
		}

		XdslLog.logWarn("FastAndInterleavedSpeed", "mretInterleavedUp" + interleavedUp);
		XdslLog.logWarn("FastAndInterleavedSpeed", "mretInterleavedDown" + interleavedDown);
		// Example: interleaved "8000" and "1024" set both fast values to "0", giving "0kbps". With
		// "-" from a failed column parse, both integer reads fail and all four fields end as
		// "-kbps".
		if (down > 0 || up > 0) {
			fastUp = "0";
			fastDown = "0";
		}
		fastDown = fastDown + "kbps";
		fastUp = fastUp + "kbps";
		interleavedDown = interleavedDown + "kbps";
		interleavedUp = interleavedUp + "kbps";
	}

	public void reset() {
		interleavedUp = "0kbps";
		interleavedDown = "0kbps";
		fastUp = "0kbps";
		fastDown = "0kbps";
	}

	/**
	 * Zero rows carry a bare "0" without the unit that load adds.
	 */
	public HashMap<String, Object> zeroFastRow() {
		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put(nameKey, fastName);
		map.put(upKey, "0");
		map.put(downKey, "0");

		return map;
	}

	public HashMap<String, Object> zeroInterleavedRow() {
		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put(nameKey, interleavedName);
		map.put(upKey, "0");
		map.put(downKey, "0");

		return map;
	}

	public HashMap<String, Object> fastRow() {
		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put(nameKey, fastName);
		map.put(upKey, fastUp);
		map.put(downKey, fastDown);

		return map;
	}

	public HashMap<String, Object> interleavedRow() {
		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put(nameKey, interleavedName);
		map.put(upKey, interleavedUp);
		map.put(downKey, interleavedDown);

		return map;
	}

	/**
	 * Takes the line rates as the interleaved values and sets both fast values to "0".
	 */
	protected void readTxRxRates() {
		interleavedUp = (String) lookup("Tx Line Rate(kbps)");
		interleavedDown = (String) lookup("Rx Line Rate(kbps)");
		fastUp = "0";
		fastDown = "0";
		return;
	}

	protected void parseInterleaved() {
		String ds0 = (String) lookup("AS0(kbps)");
		String ds1 = (String) lookup("AS1(kbps)");
		String up0 = (String) lookup("LS0(kbps)");
		String up1 = (String) lookup("LS1(kbps)");
		String dsFast = fastDown;
		String dsInterleaved = interleavedDown;
		String upFast = fastUp;
		String upInterleaved = interleavedUp;

		// Each line needs at least 30 characters for the fixed columns below. A missing key looks
		// up as "0" and so also leaves all four fields as "-".
		if (ds0.length() < 30 || ds1.length() < 30 || up0.length() < 30 || up1.length() < 30) {
			fastUp = "-";
			fastDown = "-";
			interleavedUp = "-";
			interleavedDown = "-";
			return;
		}
		// Downstream lines hold the interleaved rate in columns 17 to 27 and the fast rate from
		// column 29 on. Upstream lines hold them in columns 0 to 8 and 10 to 15.
		String ds0i = ds0.substring(17, 28).trim();
		String ds0f = ds0.substring(29, ds0.length()).trim();
		String ds1i = ds1.substring(17, 28).trim();
		String ds1f = ds1.substring(29, ds1.length()).trim();

		String up0i = up0.substring(0, 9).trim();
		String up0f = up0.substring(10, 16).trim();
		String up1i = up1.substring(0, 9).trim();
		String up1f = up1.substring(10, 16).trim();

		// when the first bearer carries nothing, the second one is used
		if ("0".equals(ds0i) && "0".equals(ds0f)) {
			dsFast = ds1f;
			dsInterleaved = ds1i;
		} else {
			dsFast = ds0f;
			dsInterleaved = ds0i;
		}

		if ("0".equals(up0i) && "0".equals(up0f)) {
			upFast = up1f;
			upInterleaved = up1i;
		} else {
			upFast = up0f;
			upInterleaved = up0i;
		}

		fastDown = dsFast;
		interleavedDown = dsInterleaved;
		fastUp = upFast;
		interleavedUp = upInterleaved;

		return;
	}

	public Object lookup(String key) {
		if (values != null && values.containsKey(key)) {
			return values.get(key);
		}

		return "0";
	}

	protected boolean isInterleavedMode() {
		DslStatusParser parser = (DslStatusParser) DslCommandFactory.getCachedCommand(DslCommandFactory.DslRequestId.idDslConfig);
		if (parser == null) {
			return false;
		}

		return parser.isStandardAdsl2();
	}

}
