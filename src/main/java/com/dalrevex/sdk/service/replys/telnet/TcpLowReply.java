/*
 * Succeeds when the output echoes the write of 0 to tcp_low_latency.
 */
package com.dalrevex.sdk.service.replys.telnet;

public class TcpLowReply extends NewTelnetReplyBase{

	@Override
	public void initData(String data) {
		super.initData(data);
		if (data.contains("echo 0 > /proc/sys/net/ipv4/tcp_low_latency")) {
			this.isSuccess = true;
		}
	}

}
