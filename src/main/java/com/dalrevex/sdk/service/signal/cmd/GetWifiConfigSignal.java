/*
 * Sends the Wi-Fi config request, which holds only the command code.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class GetWifiConfigSignal extends BaseSignal {

	@Override
	public String getSignal() {
        return "CMD:"+CmdMessage.MSG_GET_WIFI_CONFIG.getValue();
	}

}
