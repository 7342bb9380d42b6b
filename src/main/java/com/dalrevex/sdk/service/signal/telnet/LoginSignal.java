/*
 * Supplies the fixed text "root" as its command string.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class LoginSignal extends BaseTelnetSignal {

	@Override
	public String getSignal() {
		return "root";
	}
}
