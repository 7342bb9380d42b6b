/*
 * Supplies a fixed command that starts pppd with /etc/eth0.pppoe in the background.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class PPPDSignal extends BaseTelnetSignal {

	@Override
	public String getSignal() {
		return "pppd file /etc/eth0.pppoe &";
	}

}
