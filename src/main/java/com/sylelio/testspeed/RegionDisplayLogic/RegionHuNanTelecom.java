/*
 * Reparses the raw fFTestResult JSON into the structured SpeedTestResult fields, then builds a
 * multi-line live report for either direction. testResultRegroup must run on a result before
 * GetResultReportMessage. The report reads currentSpeedTestMethod and the average, peak and
 * minimum fields that testResultRegroup fills. The left and right areas are always empty here.
 * Constructing it sets the shared defaultTesttime to 30 and replaces the static Context.
 */
package com.sylelio.testspeed.RegionDisplayLogic;

import android.content.Context;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.ui.UnitTool;

import org.json.JSONException;
import org.json.JSONObject;

public class RegionHuNanTelecom extends RegionControl {
	/**
	 * Copies of the last values read by GetResultReportMessage; each state 0 call overwrites the
	 * set for its active direction.
	 */
	double downloadAvgSpeed;
	double downloadMaxSpeed;
	double downloadMinSpeed;

	double uploadAvgSpeed;
	double uploadMaxSpeed;
	double uploadMinSpeed;
	static Context context;
	private static final String TAG = "RegionHuNanTelecom";
	public RegionHuNanTelecom(Context ct) {
		context=ct;
		// Writes the static field inherited from RegionControl, so every reader sees 30 after this
		// constructor runs.
		defaultTesttime=30;
	}

	public String displayLeftRg(int speedTestState,
			SpeedTestOpenApi.SpeedTestResult speedTestResult) {
        
		return "";
	}

	public String displayRightRg(int speedTestState,
			SpeedTestOpenApi.SpeedTestResult speedTestResult) {
		return "";
	}

	public SpeedTestOpenApi.SpeedTestResult testResultRegroup(SpeedTestOpenApi.SpeedTestResult speedTestResult) {
		// An empty string skips parsing and returns the result as is; fFTestResult must be
		// non-null, since equals is called on it.
		if (!speedTestResult.fFTestResult.equals("")) {
			try {
				JSONObject jsonDetailsObject = new JSONObject(
						speedTestResult.fFTestResult);
				// Each key is copied only if present, so missing keys keep the values already in
				// the result.
				if (UnitTool.checkJsonHasKey(jsonDetailsObject,
						"currentSpeedTestMethod")) {
					speedTestResult.currentSpeedTestMethod = jsonDetailsObject
							.getInt("currentSpeedTestMethod");
				}
				if (UnitTool.checkJsonHasKey(jsonDetailsObject, "currentspeed")) {
					speedTestResult.currentSpeed = jsonDetailsObject
							.getDouble("currentspeed");
				}
				// 1 为下行测速
				if (speedTestResult.currentSpeedTestMethod == 1) {
					if (UnitTool
							.checkJsonHasKey(jsonDetailsObject, "avgspeed")) {
						speedTestResult.downAvgSpeed = jsonDetailsObject.getDouble("avgspeed");
					}
					if (UnitTool
							.checkJsonHasKey(jsonDetailsObject, "maxspeed")) {
						speedTestResult.downPeakSpeed = jsonDetailsObject
								.getDouble("maxspeed");
					}
					if (UnitTool
							.checkJsonHasKey(jsonDetailsObject, "minspeed")) {
						speedTestResult.downMinSpeed = jsonDetailsObject
								.getDouble("minspeed");
					}
				} else {
					// Any method value other than 1 routes avgspeed and maxspeed into the upload
					// fields.
					if (UnitTool
							.checkJsonHasKey(jsonDetailsObject, "avgspeed")) {
						speedTestResult.upAvgSpeed = jsonDetailsObject.getDouble("avgspeed");
					}
					if (UnitTool
							.checkJsonHasKey(jsonDetailsObject, "maxspeed")) {
						speedTestResult.upPeakSpeed = jsonDetailsObject
								.getDouble("maxspeed");
					}
					if (UnitTool
							.checkJsonHasKey(jsonDetailsObject, "minspeed")) {
						speedTestResult.downMinSpeed = jsonDetailsObject
								.getDouble("minspeed");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return speedTestResult;
	}

	public String GetResultReportMessage(int speedTestState,
			SpeedTestOpenApi.SpeedTestResult speedTestResult,String speedUint) {
		String Message = "";
		if (speedTestState == 4) {

			Message = context.getString(R.string.key_net_break);
		} else if (speedTestState == 3) {
			Message = context.getString(R.string.key_speedtest_url_err);
		} else if (speedTestState == 168) {
			Message = context.getString(R.string.key_speedtest_initiative_stop);
		} else if (speedTestState == 2) {
			Message = context.getString(R.string.key_net_channel_not_create);
		} else if (speedTestState == 1) {

			// State 1 returns only the key_testover text, without any figures.
			Message = context.getString(R.string.key_testover);
		} else if (speedTestState == 0) {
			// State 0 adds one line, each starting with \r\n, for every nonzero value, then a
			// current-speed label followed by its converted value with no unit. Example with
			// method 1, a nonzero average and zero peak and minimum: "\r\n下行平均：<avg>
			// <unit>\r\n下行当前：<cur>".
			Message = "";
			if (speedTestResult.currentSpeedTestMethod == 1) {
				downloadAvgSpeed = speedTestResult.downAvgSpeed;
				downloadMaxSpeed = speedTestResult.downPeakSpeed;
				downloadMinSpeed = speedTestResult.downMinSpeed;
				if (downloadAvgSpeed != 0) {
					// The number is converted with speedUint and labelled with it.
					Message += "\r\n"+"下行平均：" + String.format("%.2f", UnitTool.calculateSpeedDependUint(speedUint,
							(float) downloadAvgSpeed))+" "+speedUint;;
				}
				if (downloadMaxSpeed != 0) {
					Message += "\r\n"+"下行最大：" + String.format("%.2f",UnitTool.calculateSpeedDependUint(speedUint,
							(float) downloadMaxSpeed))+" "+speedUint;;
				}
				if (downloadMinSpeed != 0) {
					Message += "\r\n"+"下行最小：" + String.format("%.2f", UnitTool.calculateSpeedDependUint(speedUint,
							(float) downloadMinSpeed))+" "+speedUint;;
				}
				Message += "\r\n"+"下行当前：";
			} else {
				uploadAvgSpeed = speedTestResult.upAvgSpeed;
				uploadMaxSpeed = speedTestResult.upPeakSpeed;
				uploadMinSpeed = speedTestResult.downMinSpeed;
				if (uploadAvgSpeed != 0) {
					Message += "\r\n"+"上行平均：" + String.format("%.2f", UnitTool.calculateSpeedDependUint(speedUint,
							(float) uploadAvgSpeed))+" "+speedUint;
				}
				if (uploadMaxSpeed != 0) {
					Message += "\r\n"+"上行最大：" + String.format("%.2f", UnitTool.calculateSpeedDependUint(speedUint,
							(float) uploadMaxSpeed))+" "+speedUint;
				}
				if (uploadMinSpeed != 0) {
					Message += "\r\n"+"上行最小：" + String.format("%.2f", UnitTool.calculateSpeedDependUint(speedUint,
							(float) uploadMinSpeed))+" "+speedUint;
				}
				Message += "\r\n"+"上行当前：";

			}
			// Appended in both directions, directly after the current-speed label.
			Message += String.format(
					"%.2f",
					UnitTool.calculateSpeedDependUint(speedUint,
							(float) speedTestResult.currentSpeed));

		}

		return Message;
	}

	

}
