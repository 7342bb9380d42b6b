/*
 * Succeeds when the telnet output echoes "route add default gw ", and lowers the timeout from
 * 20000 to 2000.
 */
package com.dalrevex.sdk.service.replys.telnet;

public class AddDefaultRouteReply extends NewTelnetReplyBase{

	@Override
	public void initData(String data) {
		super.initData(data);
		this.timeOut = 2000;
		if (data.contains("route add default gw ")) {
			this.isSuccess = true;
		}
	}

}
