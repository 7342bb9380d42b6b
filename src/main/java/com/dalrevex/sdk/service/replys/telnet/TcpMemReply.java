/*
 * Succeeds when the output echoes the exact tcp_mem write command.
 */
package com.dalrevex.sdk.service.replys.telnet;

public class TcpMemReply extends NewTelnetReplyBase{

	@Override
	public void initData(String data) {
		super.initData(data);
		if (data.contains("echo 7800 12800 13700 > /proc/sys/net/ipv4/tcp_mem")) {
			this.isSuccess = true;
		}
	}

}
