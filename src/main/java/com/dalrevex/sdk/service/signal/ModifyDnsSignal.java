/*
 * Builds a shell command that overwrites /etc/resolv.conf with a single nameserver line for the
 * given DNS, since > truncates the file first.
 */
package com.dalrevex.sdk.service.signal;

import com.dalrevex.sdk.service.signal.cmd.BaseSignal;

public class ModifyDnsSignal extends BaseSignal {

	private String dns;
	
	public ModifyDnsSignal(String dns) {
		this.dns = dns;
	}
	
	@Override
	public String getSignal() {
		return "echo nameserver " + quote(String.valueOf(dns)) + " > /etc/resolv.conf";
	}

	/**
	 * Quotes the value for the shell by wrapping it in single quotes and escaping each embedded
	 * quote as '\''.
	 */
	private static String quote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}

}
