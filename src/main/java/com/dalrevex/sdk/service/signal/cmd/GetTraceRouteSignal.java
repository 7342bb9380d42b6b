/*
 * Sends the traceroute command code followed by a newline character.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class GetTraceRouteSignal extends BaseSignal{

	@Override
	public String getSignal() {
       return "CMD:"+CmdMessage.MSG_TRACEROUTE_GET.getValue()+"\n";
    }

}
