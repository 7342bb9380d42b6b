/*
 * Supplies a fixed command that prints the kernel's /proc/version text.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class TelnetHighVersionSignal extends BaseTelnetSignal {

	@Override
	public String getSignal() {
		return "cat /proc/version";
	}

}
