package com.ralvivan;

class FecStats extends DslStatsBase {
	public FecStats() {
		name = "NameVl_FEC";
		// farMgmt holds a counter key here; DslStatsBase reads it as the third far-side term.
		remoteInterleave = "Rmt FEC0";
		remoteFast       = "Rmt FEC0";
		remoteMgmt       = "RemoteMgmtFEC0";
		farInterleave    = "Far FEC Interleave";
		farFast          = "Far FEC Fast";
		farMgmt          = "RemoteMgmtFEC0";

		localInterleave  = "Local FEC0";
		localFast        = "Local FEC0";
		localMgmt        = "LocalMgmtFEC0";
		nearInterleave   = "Near FEC Interleave";
		nearFast         = "Near FEC Fast";
		nearMgmt         = "LocalMgmtFEC0";
	}
}
