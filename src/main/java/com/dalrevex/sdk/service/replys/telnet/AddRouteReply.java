/*
 * Succeeds when the output echoes "route add default gw" (no trailing space), keeping the base
 * timeout of 20000.
 */
package com.dalrevex.sdk.service.replys.telnet;

public class AddRouteReply extends NewTelnetReplyBase{

	@Override
	public void initData(String data) {
		super.initData(data);
		//route add default gw 192.168.88.136
		if (data.contains("route add default gw")) {
			this.isSuccess = true;
		}
	}
}
