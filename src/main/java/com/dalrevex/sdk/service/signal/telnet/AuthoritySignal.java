/*
 * Builds a chmod +x command for the stored path; quote wraps it in single quotes and turns each
 * embedded quote into '\''.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class AuthoritySignal extends BaseTelnetSignal {
	
	private String authority;

	public AuthoritySignal(String authority) {
		this.authority = authority;
	}

	@Override
	public String getSignal() {
		return "chmod +x " + quote(authority);
	}

	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
}
