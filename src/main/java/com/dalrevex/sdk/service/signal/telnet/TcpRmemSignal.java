/*
 * Supplies a fixed command that writes three values to the Linux tcp_rmem setting.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class TcpRmemSignal extends BaseTelnetSignal{

	@Override
	public String getSignal() {
		return "echo 1280000 5000000 83886080 > /proc/sys/net/ipv4/tcp_rmem";
	}

}
