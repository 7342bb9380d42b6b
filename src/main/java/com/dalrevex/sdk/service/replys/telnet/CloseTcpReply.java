/*
 * Succeeds only when the output echoes the tcp_low_latency write and also shows the
 * "root@p1010rdb-pb" prompt text.
 */
package com.dalrevex.sdk.service.replys.telnet;

public class CloseTcpReply extends NewTelnetReplyBase{

	@Override
	public void initData(String data) {
		super.initData(data);
		//echo 0 > /proc/sys/net/ipv4/tcp_low_latency
		if (data.contains("echo 0 > /proc/sys/net/ipv4/tcp_low_latency")&&data.contains("root@p1010rdb-pb")) {
			this.isSuccess = true;
		}
	}

}
