/*
 * Shows Tx and Rx line capability as up and down values.
 */
package com.ralvivan;

class MaxSpeedStats extends DslLineStatsBase {
	public MaxSpeedStats() {
		name = "NameVl_MaxSpeed";//理论最大速率
		remoteKey = "Tx Line Capability";
		localKey = "Rx Line Capability";
	}
}
