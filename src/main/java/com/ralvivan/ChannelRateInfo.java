/*
 * Holds the upstream and downstream rates of a DSL line's interleaved and fast channels, read from
 * a string-keyed parameter map, and renders them as phy_name/phy_up/phy_down maps. loadParams
 * stores the map, zeroes all four rates, then fills the pair selected by the "Channel" value and
 * sets the other pair to "0 Kbps". The build*RateMap methods read those fields, so they reflect
 * the last loadParams call. The zero-map builders ignore the loaded state.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

class ChannelRateInfo {
	String interleavedRateName = "NameVl_InterleavedRate";
	String fastChannelRateName = "NameVl_FastChannelRate";
	String upKey = "phy_up";
	String downKey = "phy_down";
	String nameKey = "phy_name";

	Map<String, Object> paramMap;

	String interleavedUpRate;
	String interleavedDownRate;
	String fastUpRate;
	String fastDownRate;

	public void loadParams( Map<String, Object> params ) {
		this.paramMap = params;
		reset();

		String channelTyp;
		// A missing "Channel" key yields "0", so only "INTR" or "INTERLEAVED" select the
		// interleaved branch and every other value, absent included, reads fast rates.
		channelTyp = (String) getParam("Channel");
		if ("INTR".equals(channelTyp) || "INTERLEAVED".equals(channelTyp))
			readInterleavedRates();
		else
			readFastRates();
	}

	public void reset() {

		// reset leaves a bare "0", while the read methods give the unused channel "0 Kbps"; after
		// loadParams only the "0 Kbps" form remains.
		interleavedUpRate  = "0";
		interleavedDownRate  = "0";;
		fastUpRate = "0";
		fastDownRate = "0";
	}
	public HashMap<String, Object> buildFastZeroMap() {
		HashMap<String, Object> phyItem = new HashMap<String, Object>();
		phyItem.put(nameKey, fastChannelRateName );
		phyItem.put(upKey, "0");
		phyItem.put(downKey, "0");

		return phyItem;
	}

	public HashMap<String, Object> buildInterleavedZeroMap() {
		HashMap<String, Object> phyItem = new HashMap<String, Object>();
		phyItem.put(nameKey, interleavedRateName );
		phyItem.put(upKey, "0");
		phyItem.put(downKey, "0");

		return phyItem;
	}

	public HashMap<String, Object> buildFastRateMap() {
		HashMap<String, Object> phyItem = new HashMap<String, Object>();
		phyItem.put(nameKey, fastChannelRateName);
		phyItem.put(upKey, fastUpRate);
		phyItem.put(downKey, fastDownRate);
		return phyItem;
	}

	public HashMap<String, Object>  buildInterleavedRateMap() {
		HashMap<String, Object> phyItem = new HashMap<String, Object>();
		phyItem.put(nameKey, interleavedRateName);
		phyItem.put(upKey, interleavedUpRate);
		phyItem.put(downKey, interleavedDownRate);

		return phyItem;
	}

	protected void readInterleavedRates() {
		// Missing rate keys come back as "0"; a present value that is not a String fails the cast
		// with ClassCastException.
		interleavedUpRate = (String) getParam("Upstream rate");
		interleavedDownRate = (String) getParam("Downstream rate");

		fastUpRate = "0 Kbps";
		fastDownRate = "0 Kbps";
	}

	protected void readFastRates() {
		fastUpRate = (String) getParam("Upstream rate");
		fastDownRate = (String) getParam("Downstream rate");

		interleavedUpRate = "0 Kbps";
		interleavedDownRate = "0 Kbps";
	}
	/**
	 * A null map or absent key gives "0"; a key present with a null value returns null.
	 */
	public Object getParam(String param) {
		if ((paramMap != null) && paramMap.containsKey(param)) {
			return paramMap.get(param);
		} else {
			return "0";
		}
	}

}
