/*
 * Builds an echo -e that overwrites mac.inc with ETH0_MAC= plus the stored MAC; the prefix sits
 * inside the same quotes as the value.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class WriteMacSignal extends BaseTelnetSignal {
	
	private String mac;

	public WriteMacSignal(String mac) {
		this.mac = mac;
	}
	
	@Override
	public String getSignal() {
		return "echo -e " + quote("ETH0_MAC=" + mac) + " > mac.inc";
	}

	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
}
