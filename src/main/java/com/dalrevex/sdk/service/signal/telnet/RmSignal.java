/*
 * Builds an rm -f command for the stored file name; for example, a'b becomes rm -f 'a'\''b'.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class RmSignal extends BaseTelnetSignal{

	private String file;
	
	public RmSignal(String file) {
		this.file = file;
	}
	
	@Override
	public String getSignal() {
		return "rm -f " + quote(file);
	}

	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
}
