/*
 * Sends the PON type request, which holds only the command code.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class GetPonTypeSignal extends BaseSignal {

	@Override
	public String getSignal() {
		
		return "CMD:"+CmdMessage.MSG_PON_TYPE_GET.getValue();
	}

}
