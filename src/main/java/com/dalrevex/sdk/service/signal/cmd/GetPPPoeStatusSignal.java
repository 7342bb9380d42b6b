/*
 * Builds the PPPoE status request for one WAN name given at construction; a null name is written
 * as the text null.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class GetPPPoeStatusSignal extends BaseSignal {

	private String wanName;
	public GetPPPoeStatusSignal(String wanName){
		
		this.wanName = wanName;
	}
	
	@Override
	public String getSignal() {
		
		return "CMD:"+CmdMessage.MSG_PPPOE_STATUS_GET.getValue()+",WANNAME:"+wanName;
	}
}
