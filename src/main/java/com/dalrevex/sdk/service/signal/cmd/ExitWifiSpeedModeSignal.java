/*
 * Sends the exit Wi-Fi speed mode command, which holds only the command code.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class ExitWifiSpeedModeSignal extends BaseSignal{

	@Override
	public String getSignal() {
        return "CMD:"+CmdMessage.MSG_EXIT_WIFI_SPEED_MODE.getValue();
	}
}
