/*
 * Sends the same PON info command code as GetPonInfoSignal, with no fields.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class GetXPonInfoSignal extends BaseSignal {

	@Override
	public String getSignal() {
		
		return "CMD:"+CmdMessage.MSG_PON_INFO_GET.getValue();
	}

}
