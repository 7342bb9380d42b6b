/*
 * Sends the stored message verbatim as the command, with no quoting and no added line ending.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class TelnetMsgSignal extends BaseTelnetSignal{

	private String msg;
	
	public TelnetMsgSignal(String msg) {
		this.msg = msg;
	}
	
	@Override
	public String getSignal() {
		return msg;
	}
}
