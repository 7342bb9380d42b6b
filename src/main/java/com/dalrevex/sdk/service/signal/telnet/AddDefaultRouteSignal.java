/*
 * Builds a shell command that sets the default gateway, single-quoting the stored route so the
 * shell sees it as one word.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class AddDefaultRouteSignal extends BaseTelnetSignal {
	
	private String route;

	public AddDefaultRouteSignal(String route) {
		this.route = route;
	}

	@Override
	public String getSignal() {
		return "route add default gw " + quote(route);
	}

	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
}
