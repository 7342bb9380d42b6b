/*
 * Succeeds on either the iptables "No chain/target/match" message or the net_off.sh path, with a
 * timeout of 2000.
 */
package com.dalrevex.sdk.service.replys.telnet;

public class NetOffReply extends NewTelnetReplyBase{

	@Override
	public void initData(String data) {
		super.initData(data);
		this.timeOut = 2000;
		if (data.contains("iptables: No chain/target/match by that name.")||data.contains("/usr/bin/net_off.sh")) {
			this.isSuccess = true;
		}
	}

}
