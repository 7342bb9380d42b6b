/*
 * Shows the current line rate as a percentage of line capability, upstream from the Tx keys and
 * downstream from the Rx keys.
 */
package com.ralvivan;

class SpeedUtilizationStats extends DslLineStatsBase {


	public SpeedUtilizationStats() {
		name = "NameVl_Bi";
		remoteKey = "phy_up";
		localKey = "phy_down";
		unit = "%";
	}

	/**
	 * Strips "kbps", divides and scales to two decimals, so 800 of 1000 gives "80.00", which
	 * fillRow shows as "80.00%". Any parse failure returns "0".
	 */
	@Override
	public Object getUpRaw() {
		String sDout = "0";
		try {
			String sCurrentSpeed = (String) lookup("Tx Line Rate(kbps)");
			String sMaxSpeed = (String) lookup("Tx Line Capability");
			sCurrentSpeed = sCurrentSpeed.replace("kbps", "").trim();
			Float CurrentSpeed = Float.valueOf(sCurrentSpeed);
			sMaxSpeed = sMaxSpeed.replace("kbps", "");
			sMaxSpeed = sMaxSpeed.trim();
			Float MaxSpeed = Float.valueOf(sMaxSpeed);

			Float fBi = Float.valueOf(CurrentSpeed / MaxSpeed) * 100;

			sDout = String.format("%.2f", fBi);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sDout;
	}

	// 实时速率（下）/理论最大下行速率
	// <Rx Line Rate(kbps)> kbps / <Rx Line Capability> kbps
	// 当前实际接收速率 / 线路允许接收速率
	@Override
	public Object getDownRaw() {
		// A missing key reads as "0", so an absent rate pair divides 0 by 0 and ends as "0"
		// through the NaN check below.
		String sDout = "0";
		try {
			String sCurrentSpeedOrg = (String) lookup("Rx Line Rate(kbps)");
			String sMaxSpeedOrg = (String) lookup("Rx Line Capability");
			String sCurrentSpeed = sCurrentSpeedOrg.replace("kbps", "");
			sCurrentSpeed = sCurrentSpeed.trim();
			Float CurrentSpeed = Float.valueOf(sCurrentSpeed);

			String sMaxSpeed = sMaxSpeedOrg.replace("kbps", "");
			sMaxSpeed = sMaxSpeed.trim();
			XdslLog.logWarn("ssssssssss  MaxSpeed=", sMaxSpeed);
			Float MaxSpeed = Float.valueOf(sMaxSpeed);


			Float ifBi = Float.valueOf(CurrentSpeed / MaxSpeed) * 100;
			String sBi = String.format("%.2f", ifBi);

			// NaN and Infinity are not shown
			if (sBi.contains("N") || sBi.contains("n")) {
				XdslLog.logError("Bi", "CurrentSpeedOrg:" + sCurrentSpeedOrg + "  MaxSpeedOrg:" + sMaxSpeedOrg + "  Bi:" + sBi);
			} else {
				sDout = sBi;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sDout;
	}

}
