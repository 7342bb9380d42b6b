package com.dalrevex.sdk.service.signal.telnet;

/**
 * The >> operator appends, so each call adds another nameserver line, and repeated calls leave
 * duplicates.
 */
public class SetDnsSignal extends BaseTelnetSignal {
	
	private String dns;
	
	public SetDnsSignal(String dns) {
		this.dns = dns;
	}
	
	@Override
	public String getSignal() {
		// The whole "nameserver X" text is quoted as one echo argument.
		return "echo " + quote("nameserver " + dns) + " >> /etc/resolv.conf";
	}

	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
}
