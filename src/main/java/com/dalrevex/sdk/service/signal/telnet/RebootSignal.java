/*
 * Supplies the fixed shell command reboot as its text.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class RebootSignal extends BaseTelnetSignal {

	@Override
	public String getSignal() {
		return "reboot";
	}
}
