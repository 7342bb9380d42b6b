/*
 * Sends the PON info request, which holds only the command code.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class GetPonInfoSignal extends BaseSignal{

	@Override
	public String getSignal() {
		return "CMD:"+CmdMessage.MSG_PON_INFO_GET.getValue();
	}

}
