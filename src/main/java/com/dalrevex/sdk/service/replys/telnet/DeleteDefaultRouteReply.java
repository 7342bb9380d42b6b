/*
 * Succeeds when the output echoes "route del default", and lowers the timeout to 2000.
 */
package com.dalrevex.sdk.service.replys.telnet;

public class DeleteDefaultRouteReply extends NewTelnetReplyBase{

	@Override
	public void initData(String data) {
		super.initData(data);
		this.timeOut = 2000;
		if (data.contains("route del default")) {
			this.isSuccess = true;
		}
	}

}
