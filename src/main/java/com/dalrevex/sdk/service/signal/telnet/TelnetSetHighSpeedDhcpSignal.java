/*
 * Supplies a fixed command that runs udhcpc on eth0 in the background.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class TelnetSetHighSpeedDhcpSignal extends BaseTelnetSignal {

	@Override
	public String getSignal() {
		return "udhcpc -i eth0 &";
	}

}
