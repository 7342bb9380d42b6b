/*
 * Supplies the ls command followed by CRLF as its text.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class TestTelnetSignal extends BaseTelnetSignal {

	@Override
	public String getSignal() {
		return "ls" + "\r\n";
	}

}
