/*
 * Builds a date -s command that passes the stored date string as one single-quoted argument, so
 * any spaces in it survive.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class SetDateSignal extends BaseTelnetSignal {

	private String date;

	public SetDateSignal(String date) {
		this.date = date;
	}

	@Override
	public String getSignal() {
		return "date -s " + quote(date);
	}

	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
}
