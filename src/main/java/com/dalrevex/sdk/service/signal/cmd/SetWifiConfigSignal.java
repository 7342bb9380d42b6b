/*
 * Sends the Wi-Fi config set command, which holds only the command code.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class SetWifiConfigSignal extends BaseSignal {

	@Override
	public String getSignal() {
        return "CMD:"+CmdMessage.MSG_SET_WIFI_CONFIG.getValue();
	}

}
