/*
 * Reports each direction's current rate as a percentage of its maximum rate, formatted to two
 * decimals; collect then appends "%" through formatValue. Both getters follow the same steps, and
 * any failure or invalid ratio yields "0", shown as "0%".
 */
package com.ralvivan;

import java.util.Locale;

class SpeedRatioInfo extends DslLineInfo {


	public SpeedRatioInfo() {
		nameValue = "NameVl_Bi";
		upParamName = "phy_up";
		downParamName = "phy_down";
		unit = "%";
	}
	@Override
	public Object getUpValue() {
		// Example: "800 Kbps" current over "1000 Kbps" max gives 0.8, then "80.00", then "80.00%"
		// after collect. Only "Kbps" is stripped, so other units throw NumberFormatException,
		// which the catch swallows, leaving "0".
		String BiUp = "0";
		try {
			String Channel = (String) lookupParam("Channel");
			String CurrentSpeed = (String) lookupParam("Upstream rate");
			XdslLog.logVerbose("TAG", "CurrentSpeedOrg = " + CurrentSpeed);

			String MaxSpeed = (String) lookupParam("Upstream Max rate");
			String currentSpeedValue = CurrentSpeed.replace("Kbps", "");
			currentSpeedValue = currentSpeedValue.trim();
			Float fCurrentSpeed = new Float(currentSpeedValue);
			XdslLog.logVerbose("TAG", "CurrentSpeedOrg = " + fCurrentSpeed);


			String maxSpeedValue = MaxSpeed.replace("Kbps", "");
			maxSpeedValue = maxSpeedValue.trim();
			Float fMaxSpeed = new Float(maxSpeedValue);
			// Missing keys give "0" for both, so 0/0 is NaN; a zero max with a nonzero current
			// gives Infinity.
			Float BiUpfloat = fCurrentSpeed/fMaxSpeed;
			XdslLog.logVerbose("TAG", "Bi = " + BiUpfloat);

			BiUpfloat = BiUpfloat * 100;
			BiUp = String.format(Locale.ENGLISH, "%.2f", BiUpfloat);



			// Formatting prints "NaN" or "Infinity", and both contain an n, so either case falls
			// back to "0".
			if (BiUp.contains("N") || BiUp.contains("n")) {
				XdslLog.logError("Bi", "CurrentSpeedOrg:"+CurrentSpeed +  "  MaxSpeedOrg:" + MaxSpeed+"  Bi:" +BiUp);
				BiUp = "0";
			}
		} catch(Exception e) {
		}
		return BiUp;
	}
	@Override
	public Object getDownValue() {
		// Same steps as getUpValue with the downstream keys, e.g. "8000 Kbps" over "16000 Kbps"
		// gives "50.00".
		String BiDown = "0";
		try {
			String Channel = (String) lookupParam("Channel");
			String CurrentSpeed = (String) lookupParam("Downstream rate");

			String MaxSpeed = (String) lookupParam("Downstream Max rate");

			String currentSpeedValue = CurrentSpeed.replace("Kbps", "");
			currentSpeedValue = currentSpeedValue.trim();
			Float fCurrentSpeed = new Float(currentSpeedValue);

			String maxSpeedValue = MaxSpeed.replace("Kbps", "");
			maxSpeedValue = maxSpeedValue.trim();
			XdslLog.logWarn("ssssssssss  MaxSpeed=", maxSpeedValue);
			Float fMaxSpeed = new Float(maxSpeedValue);

			XdslLog.logVerbose("TAG", "fCurrentSpeed = " + fCurrentSpeed);
			Float BiDownfloat = fCurrentSpeed / fMaxSpeed;

			BiDownfloat = BiDownfloat * 100;
			BiDown = String.format(Locale.ENGLISH, "%.2f", BiDownfloat);
			XdslLog.logVerbose("TAG", "Bi = " + BiDownfloat);


			if (BiDown.contains("N") || BiDown.contains("n")) {
				XdslLog.logError("Bi", "CurrentSpeedOrg:"+CurrentSpeed +  "  MaxSpeedOrg:" + MaxSpeed+"  Bi:" +BiDown);
				BiDown = "0";
			}

		} catch(Exception e){
		}
		return BiDown;
	}

}
