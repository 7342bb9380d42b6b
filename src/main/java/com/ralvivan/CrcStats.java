package com.ralvivan;

class CrcStats extends DslStatsBase {
	public CrcStats() {
		name = "NameVl_CRC";

		// farMgmt holds a counter key here; DslStatsBase reads it as the third far-side term.
		remoteInterleave = "Rmt CRC0";
		remoteFast       = "Rmt CRC0";
		remoteMgmt       = "RemoteMgmtCRC0";
		farInterleave    = "Far CRC Interleave";
		farFast          = "Far CRC Fast";
		farMgmt          = "RemoteMgmtCRC0";

		localInterleave  = "Local CRC0";
		localFast        = "Local CRC0";
		localMgmt        = "LocalMgmtCRC0";
		nearInterleave   = "Near CRC Interleave";
		nearFast         = "Near CRC Fast";
		nearMgmt         = "LocalMgmtCRC0";
	}
}
