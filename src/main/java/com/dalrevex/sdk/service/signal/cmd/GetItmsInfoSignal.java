/*
 * Sends the TR069 info request, which holds only the command code.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class GetItmsInfoSignal extends BaseSignal {

	@Override
	public String getSignal() {

		return "CMD:"+CmdMessage.MSG_TR069_INFO_GET.getValue();
	}

}
