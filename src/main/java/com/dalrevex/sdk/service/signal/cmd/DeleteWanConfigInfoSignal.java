/*
 * Builds the WAN delete command, naming the interface returned by getWanIfName; the string is
 * fixed at construction, so later changes to the WanConfigInfo do not alter it.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;
import com.dalrevex.sdk.pojo.onutest.WanConfigInfo;

public class DeleteWanConfigInfoSignal extends BaseSignal{

	private String data;
	
	public DeleteWanConfigInfoSignal(WanConfigInfo wanConfigInfo){
		String cmd = "CMD:"+CmdMessage.MSG_WAN_DELETE.getValue();
		cmd += ",";
		cmd += "WANNAME:"+wanConfigInfo.getWanIfName();
		data = cmd;
	}
	
	@Override
	public String getSignal() {
       return data;
	}

	
}
