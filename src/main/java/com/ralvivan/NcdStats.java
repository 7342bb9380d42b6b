package com.ralvivan;

class NcdStats extends DslStatsBase {
	public NcdStats() {
		name = "NameVl_NCD";

		// farMgmt holds a counter key here; DslStatsBase reads it as the third far-side term.
		remoteInterleave = "Rmt NCD0";
		remoteFast       = "Rmt NCD0";
		remoteMgmt       = "RemoteMgmtNCD0";
		farInterleave    = "Far NCD Interleave";
		farFast          = "Far NCD Fast";
		farMgmt          = "RemoteMgmtNCD0";

		localInterleave  = "Local NCD0";
		localFast        = "Local NCD0";
		localMgmt        = "LocalMgmtNCD0";
		nearInterleave   = "Near NCD Interleave";
		nearFast         = "Near NCD Fast";
		nearMgmt         = "LocalMgmtNCD0";
	}
}
