/*
 * Sends the ifconfig command code followed by a newline character.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class GetIfConfigSignal extends BaseSignal{

	@Override
	public String getSignal() {
       return "CMD:"+CmdMessage.MSG_IFCONFIG_GET.getValue()+"\n";
    }
}
