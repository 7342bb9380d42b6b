/*
 * Supplies the single ASCII control character 3, which terminals send for Ctrl-C.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class TelnetBreakSignal extends BaseTelnetSignal {

	@Override
	public String getSignal() {
		return String.valueOf((char) 3);
	}

}
