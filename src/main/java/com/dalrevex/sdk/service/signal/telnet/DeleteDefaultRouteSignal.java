/*
 * Supplies the fixed shell command that removes the default route.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class DeleteDefaultRouteSignal extends BaseTelnetSignal {

	@Override
	public String getSignal() {
		return "route del default";
	}
}
