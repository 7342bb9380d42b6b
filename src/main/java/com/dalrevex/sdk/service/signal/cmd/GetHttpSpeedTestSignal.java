/*
 * Builds the HTTP speed-test request; when constructed with isWifi true it appends MODE:WIFI,
 * otherwise, including for the no-argument constructor, only the command code is sent.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class GetHttpSpeedTestSignal extends BaseSignal{
	
	private boolean isWifi;

	public GetHttpSpeedTestSignal() {
		super();
	}

	public GetHttpSpeedTestSignal(boolean isWifi) {
		super();
		this.isWifi = isWifi;
		
	}

	@Override
	public String getSignal() {
		if (isWifi){
			return "CMD:"+CmdMessage.MSG_GET_HTTP_SPEEDTEST.getValue() + ",MODE:" + "WIFI";
		}
		return "CMD:"+CmdMessage.MSG_GET_HTTP_SPEEDTEST.getValue();
		
	}

}
