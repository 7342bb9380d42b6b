/*
 * Supplies a fixed command that runs /usr/bin/net_on.sh with the argument 1.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class PPPOENetOnSignal extends BaseTelnetSignal {

	@Override
	public String getSignal() {
		return "/usr/bin/net_on.sh 1";
	}
}
