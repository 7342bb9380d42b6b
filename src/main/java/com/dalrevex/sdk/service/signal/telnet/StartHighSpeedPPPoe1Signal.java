/*
 * Builds the pppoe.sh command with the quoted user and password followed by eth0; for each
 * embedded apostrophe, quote closes the string, emits an escaped quote and reopens the string.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class StartHighSpeedPPPoe1Signal extends BaseTelnetSignal {

	private String user;
	
	private String passwd;
	
	public StartHighSpeedPPPoe1Signal(String user, String passwd) {
		this.user = user;
		this.passwd = passwd;
	}

	@Override
	public String getSignal() {
		return "pppoe.sh" + " " + quote(user) + " " + quote(passwd) + " eth0";
	}

	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
}
