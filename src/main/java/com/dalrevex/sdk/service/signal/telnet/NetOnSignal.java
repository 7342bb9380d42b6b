/*
 * Supplies a fixed command that runs the /usr/bin/net_on.sh script.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class NetOnSignal extends BaseTelnetSignal {

	@Override
	public String getSignal() {
		return "/usr/bin/net_on.sh";
	}
}
