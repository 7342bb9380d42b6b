/*
 * Shows remote and local SNR margin as up and down values in dB.
 */
package com.ralvivan;

class SnrMarginStats extends DslLineStatsBase {
	public SnrMarginStats() {

		name = "NameVl_SnrMargin";
		remoteKey = "Remote SNR Margin(dB)";
		localKey = "Local SNR Margin(dB)";
		unit = "dB";
	}
}
