/*
 * Supplies a fixed command that writes three values to the Linux tcp_mem setting.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class TcpMemSignal extends BaseTelnetSignal {

	@Override
	public String getSignal() {
		return "echo 7800 12800 13700 > /proc/sys/net/ipv4/tcp_mem";
	}
}
