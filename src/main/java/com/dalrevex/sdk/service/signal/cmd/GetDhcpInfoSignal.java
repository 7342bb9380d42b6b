/*
 * Sends the request built from the LAN info command code, with no fields.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class GetDhcpInfoSignal extends BaseSignal{

	@Override
	public String getSignal() {

		return "CMD:"+CmdMessage.MSG_LAN_INFO_GET.getValue();
	}

}
