/*
 * Builds a shell command that appends a nameserver line with the given DNS to /etc/resolv.conf; >>
 * keeps the existing entries.
 */
package com.dalrevex.sdk.service.signal;

import com.dalrevex.sdk.service.signal.cmd.BaseSignal;

public class AppendDnsSignal extends BaseSignal {

	private String dns;
	
	public AppendDnsSignal(String dns) {
		this.dns = dns;
	}
	
	@Override
	public String getSignal() {
		return "echo nameserver " + quote(String.valueOf(dns)) + " >> /etc/resolv.conf";
	}

	/**
	 * Wraps the value in single quotes and rewrites each embedded quote as '\'' so the shell sees
	 * one word; a null dns becomes the text null.
	 */
	private static String quote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}

}
