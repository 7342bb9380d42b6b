/*
 * Maps a location mode onto one of two broadcasts without extras, OPEN_GPS or CLOSE_GPS, for the
 * ST327 model.
 */
package com.ralvivan;

import android.content.Context;
import android.content.Intent;

import com.ralvivan.support.openapi.StLocationManager;

public class GpsActionLocationSwitch implements StLocationManager.ILocationSwitch{

	private Context context;
	public GpsActionLocationSwitch(Context context){
		this.context=context;
	}
	private final String openAction="senter.system.action.OPEN_GPS";
	private final String closeAction="senter.system.action.CLOSE_GPS";
	@Override
	public void locationSwitch(Mode mode) {
		
		Intent intent;
		switch (mode) {
		case Off:
			intent=new Intent(closeAction);
			break;
		// All three non-off modes send the same open action, so the receiver cannot tell them
		// apart.
		case HighAccuracy:
		case BatterySaving:
		case SensorsOnly:
			intent=new Intent(openAction);
			break;
		// Any mode without its own case falls back to the close broadcast, like Off.
		default:
			intent=new Intent(closeAction);
			break;
		}
		context.sendBroadcast(intent);
	}


}
