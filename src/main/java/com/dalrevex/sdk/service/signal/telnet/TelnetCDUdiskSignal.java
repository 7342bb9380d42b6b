/*
 * Supplies the fixed shell command that changes to the /udisk directory.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class TelnetCDUdiskSignal extends BaseTelnetSignal {

	@Override
	public String getSignal() {
		return "cd /udisk";
	}

}
