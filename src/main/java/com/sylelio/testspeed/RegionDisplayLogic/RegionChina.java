/*
 * Formats download speed results into display strings, using resources from the Context given at
 * construction. RegionControl.RegionControl creates this class for every region number other than
 * Region_HuNanTelecom. The left and right texts show average and peak download speed, always
 * converted to Mbps. The report message picks a resource string by state code and converts speeds
 * to the unit the caller passes, through UnitTool.
 */
package com.sylelio.testspeed.RegionDisplayLogic;

import android.content.Context;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.ui.UnitTool;

public class RegionChina extends RegionControl {
	/**
	 * Static, so every instance shares the Context set by the latest constructor call; the methods
	 * below need it set before use.
	 */
	static Context context;

	public RegionChina(Context ct) {
		context =ct;
	}

	public String displayLeftRg(int speedTestState,
			SpeedTestOpenApi.SpeedTestResult speedTestResult) {
		String leftValue = "";
		double avgspeed = speedTestResult.downAvgSpeed;
		// A zero average yields an empty string, so the left area stays blank until a speed
		// arrives.
		if (avgspeed != 0) {
			leftValue += context.getString(R.string.key_avg_speed);
			leftValue += "\r\n"
					+ String.format(
							"%.2f Mbps",
							UnitTool.calculateSpeedDependUint("Mbps",
									(float) avgspeed));

		}
		return leftValue;
	}

	public String displayRightRg(int speedTestState,
			SpeedTestOpenApi.SpeedTestResult speedTestResult) {
		double maxSpeed = speedTestResult.downPeakSpeed;
		String rightValue = "";
		// Same rule as the left area, applied to the peak speed.
		if (maxSpeed != 0) {
			rightValue += context.getString(R.string.key_max_speed);
			rightValue += "\r\n"
					+ String.format(
							"%.2f Mbps",
							UnitTool.calculateSpeedDependUint("Mbps",
									(float) maxSpeed));

		}
		return rightValue;
	}

	/**
	 * Returns the same object untouched; this region needs no reparsing of the raw result.
	 */
	public SpeedTestOpenApi.SpeedTestResult testResultRegroup(SpeedTestOpenApi.SpeedTestResult speedTestResult) {
		return speedTestResult;
	}

	public String GetResultReportMessage(int speedTestState,
			SpeedTestOpenApi.SpeedTestResult speedTestResult, String speedUint) {
        String Message="";
		// Each known state code maps to a fixed resource string; any other code returns the empty
		// string.
		if (speedTestState == 4) {

			Message = context.getString(R.string.key_net_break);
		} else if (speedTestState == 3) {
			Message = context.getString(R.string.key_speedtest_url_err);
		} else if (speedTestState == 168) {
			Message = context
					.getString(R.string.key_speedtest_initiative_stop);
		} else if (speedTestState == 2) {
			Message = context.getString(R.string.key_net_channel_not_create);
		} else if (speedTestState == 1) {
			double avgspeed = speedTestResult.downAvgSpeed;
			double maxSpeed = speedTestResult.downPeakSpeed;
			Message = context.getString(R.string.key_testover) + "\r\n";
			// Zero values are left out, so a finished test with no average prints only the
			// key_testover line and possibly the peak.
			if (avgspeed != 0) {
				Message += context.getString(R.string.key_avg_speed)
						+ String.format(
								"%.2f " + speedUint,
								UnitTool.calculateSpeedDependUint(speedUint,
										(float) avgspeed)) + "\r\n";
			}
			if (maxSpeed != 0) {
				Message += context.getString(R.string.key_max_speed)
						+ String.format(
								"%.2f " + speedUint,
								UnitTool.calculateSpeedDependUint(speedUint,
										(float) maxSpeed)) + "\r\n";
			}
		} else if (speedTestState == 0) {
			// State 0 gives only the converted current speed with two decimals, without a label or
			// unit.
			Message = String.format(
					"%.2f",
					UnitTool.calculateSpeedDependUint(speedUint,
							(float) speedTestResult.currentSpeed));
		}
		return Message;
	}

}
