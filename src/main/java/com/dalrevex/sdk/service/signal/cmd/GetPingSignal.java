/*
 * Sends the ping command code followed by a newline character.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class GetPingSignal extends BaseSignal{

	@Override
	public String getSignal() {
       return "CMD:"+CmdMessage.MSG_PING_GET.getValue()+"\n";
    }

}
