/*
 * Builds an echo -e that overwrites the file percent in the current directory with the stored
 * value, single-quoted so the shell does not expand it.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class WritePercentSignal extends BaseTelnetSignal {

	private String percent;
	
	public WritePercentSignal(String percent) {
		this.percent = percent;
	}

	@Override
	public String getSignal() {
		return "echo -e " + quote(percent) + " > percent";
	}

	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
}
