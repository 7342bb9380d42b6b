/*
 * Supplies a fixed command that runs the /usr/bin/net_off.sh script.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class NetOffSignal extends BaseTelnetSignal {

	@Override
	public String getSignal() {
		return "/usr/bin/net_off.sh";
	}
}
