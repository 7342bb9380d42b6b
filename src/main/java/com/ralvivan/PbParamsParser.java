/*
 * Builds one row per VDSL band from four whitespace-separated lines in the parsed map: band
 * status, attenuation, SNR margin and TX power. Without a band status line, it returns eight empty
 * records named U0 to U4 and D1 to D3 and reports success.
 */
package com.ralvivan;

import java.util.List;
import java.util.Map;

public class PbParamsParser extends DslParser
{
	public PbParamsParser(List<Map<String, Object>> values)
	{
		super(values);
	}

	@Override
	public boolean parse(String cmd, List<String> lines) {
		this.lines = lines;
		values = parseLines(cmd, lines);
		rows.clear();
		LineBandInfo bandInfo = new LineBandInfo(values);

		if (!values.containsKey("VDSL Band Status")) {
			for (int i = 0; i < 5; ++i) {
				rows.add(bandInfo.buildEmptyRecord("U" + i));
			}
			for (int i = 1; i < 4; ++i) {
				rows.add(bandInfo.buildEmptyRecord("D" + i));
			}
			return true;
		}

		// The check above guarantees band status is present here; the other three may be null.
		String band_status = (String) bandInfo.getParam("VDSL Band Status");
		String line_attn = (String) bandInfo.getParam("Line Attenuation(dB)");
		String snr_margin = (String) bandInfo.getParam("SNR Margin(dB)");
		String tx_power = (String) bandInfo.getParam("TX Power(dBm)");
		// Whitespace-separated columns become array entries, so "a  b c" gives three. The band
		// count is the smallest entry count of the four arrays, and an absent line gives no
		// entries.
		String[] bandStatus = band_status.replaceAll("\\s+", ":").split(":");
		String[] bandSnrMargin = snr_margin == null ? new String[0] : snr_margin.replaceAll("\\s+", ":").split(":");
		String[] bandAttn = line_attn == null ? new String[0] : line_attn.replaceAll("\\s+", ":").split(":");
		String[] bandTxPower = tx_power == null ? new String[0] : tx_power.replaceAll("\\s+", ":").split(":");
		int count = Math.min(Math.min(bandStatus.length, bandAttn.length),
							 Math.min(bandSnrMargin.length, bandTxPower.length));
		// If any of the other three lines is absent, the count is 0, no rows are added and parse
		// returns false.
		for (int i = 0; i < count; ++i) {
			rows.add(bandInfo.buildBandRecord(bandStatus[i],
											  bandAttn[i],
											  bandSnrMargin[i], 
											  bandTxPower[i]));
		}		
		return rows.size() > 0 ? true : false;
	}
}
