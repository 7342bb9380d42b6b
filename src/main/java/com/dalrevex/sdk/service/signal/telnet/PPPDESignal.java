/*
 * Returns BaseTelnetSignal's default getSignal result, which is null, as its text.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class PPPDESignal extends BaseTelnetSignal {

	@Override
	public String getSignal() {
		return super.getSignal();
	}
}
