/*
 * Succeeds when the output echoes the exact tcp_rmem write command.
 */
package com.dalrevex.sdk.service.replys.telnet;

public class TcpRmemReply extends NewTelnetReplyBase{

	@Override
	public void initData(String data) {
		super.initData(data);
		if (data.contains("echo 1280000 5000000 83886080 > /proc/sys/net/ipv4/tcp_rmem")) {
			this.isSuccess = true;
		}
	}

}
