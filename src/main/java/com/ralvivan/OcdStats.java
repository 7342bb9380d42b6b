/*
 * Sets the OCD counter keys like the other counters, but its upstream column always shows "-", so
 * only the downstream total is computed.
 */
package com.ralvivan;

class OcdStats extends DslStatsBase {
	public OcdStats() {
		name = "NameVl_OCD";

		remoteInterleave = "Rmt OCD0";
		remoteFast       = "Rmt OCD0";
		remoteMgmt       = "RemoteMgmtOCD0";
		farInterleave    = "Far OCD Interleave";
		farFast          = "Far OCD Fast";
		farMgmt          = "RemoteMgmtOCD0";

		localInterleave  = "Local OCD0";
		localFast        = "Local OCD0";
		localMgmt        = "LocalMgmtOCD0";
		nearInterleave   = "Near OCD Interleave";
		nearFast         = "Near OCD Fast";
		nearMgmt         = "LocalMgmtOCD0";
	}

	@Override
	public Object getUpValue() {
		return "-";
	}
}
