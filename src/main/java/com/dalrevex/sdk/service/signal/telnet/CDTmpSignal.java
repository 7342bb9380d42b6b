/*
 * Supplies the fixed shell command that changes to the /tmp directory.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class CDTmpSignal extends BaseTelnetSignal {

	@Override
	public String getSignal() {
		return "cd /tmp";
	}

}
