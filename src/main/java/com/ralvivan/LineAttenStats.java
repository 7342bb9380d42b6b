/*
 * Shows remote and local line attenuation as up and down values in dB.
 */
package com.ralvivan;

class LineAttenStats extends DslLineStatsBase {
	public LineAttenStats() {
		name = "NameVl_LineAttn";//线路衰减
		remoteKey = "Remote Line Atten(dB)";
		localKey = "Local Line Atten(dB)";
		unit = "dB";
	}
}
