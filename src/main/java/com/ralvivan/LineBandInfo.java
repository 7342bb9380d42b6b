/*
 * Builds per-band records keyed name/BandAttenuation/BandSNR/TxPower, either from supplied values
 * or filled with emptyValue. The builders take their values from arguments, while the wrapped
 * parameter map is read only through getParam.
 */
package com.ralvivan;

import java.util.HashMap;
import java.util.Map;

class LineBandInfo {
	String nameKey = "name";
	String attenuationKey = "BandAttenuation";
	String snrKey = "BandSNR";
	String txPowerKey = "TxPower";
	public String emptyValue = "-";

	Map<String, Object> paramMap;

	public LineBandInfo(Map<String, Object> params) {
		this.paramMap = params;
	}


	/**
	 * Values are stored exactly as given, null included.
	 */
	public HashMap<String, Object> buildBandRecord( String name, String attenuation, String snr, String txPower ) {
		HashMap<String, Object> bandInfo = new HashMap<String, Object>();
		bandInfo.put(nameKey, name);
		bandInfo.put(attenuationKey, attenuation );
		bandInfo.put(snrKey, snr );
		bandInfo.put(txPowerKey, txPower );

		return bandInfo;
	}

	public HashMap<String, Object> buildEmptyRecord( String name ) {
		HashMap<String, Object> bandInfo = new HashMap<String, Object>();
		bandInfo.put(nameKey, name);
		bandInfo.put(attenuationKey, emptyValue);
		bandInfo.put(snrKey, emptyValue);
		bandInfo.put(txPowerKey, emptyValue);
		
		return bandInfo;
	}
	/**
	 * A null map or absent key gives "-".
	 */
	public Object getParam( String param ) {
		if ( (paramMap != null) && paramMap.containsKey(param) ) {
			return paramMap.get(param);
		} else {
			return "-";
		}
	}

}
