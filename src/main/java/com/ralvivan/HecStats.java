package com.ralvivan;

class HecStats extends DslStatsBase {
	public HecStats() {
		name = "NameVl_HEC";

		// farMgmt holds a counter key here; DslStatsBase reads it as the third far-side term.
		remoteInterleave = "Rmt HEC0";
		remoteFast       = "Rmt HEC0";
		remoteMgmt       = "RemoteMgmtHEC0";
		farInterleave    = "Far HEC Interleave";
		farFast          = "Far HEC Fast";
		farMgmt          = "RemoteMgmtHEC0";

		localInterleave  = "Local HEC0";
		localFast        = "Local HEC0";
		localMgmt        = "LocalMgmtHEC0";
		nearInterleave   = "Near HEC Interleave";
		nearFast         = "Near HEC Fast";
		nearMgmt         = "LocalMgmtHEC0";
	}
}
