/*
 * Supplies a fixed command that writes 0 to the tcp_low_latency kernel setting.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class TcpLowSignal extends BaseTelnetSignal {

	@Override
	public String getSignal() {
		return "echo 0 > /proc/sys/net/ipv4/tcp_low_latency";
	}
}
