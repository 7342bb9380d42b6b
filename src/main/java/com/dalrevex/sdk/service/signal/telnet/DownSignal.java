/*
 * Sends the URL given at construction verbatim as the command text, without quoting.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class DownSignal extends BaseTelnetSignal { 

	private String url;
	
	public DownSignal(String url) {
		this.url = url;
	}
	
	@Override
	public String getSignal() {
		return url;
	}
}
