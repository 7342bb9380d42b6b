/*
 * Returns a signal made of the CMD: prefix and the value of CmdMessage.MSG_GET_PON_ID.
 */
package com.dalrevex.sdk.service.signal;

import com.dalrevex.sdk.constant.CmdMessage;
import com.dalrevex.sdk.service.signal.cmd.BaseSignal;

public class GetPonIdSignal extends BaseSignal {

	@Override
	public String getSignal() {
		return "CMD:" + CmdMessage.MSG_GET_PON_ID.getValue();
	}

}
