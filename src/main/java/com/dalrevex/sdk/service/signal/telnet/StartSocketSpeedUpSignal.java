/*
 * Builds a command that runs /udisk/socketUpSpeed.dat with the buffer size passed before the
 * address, the reverse of the constructor's order; both are single-quoted and the text ends in
 * CRLF.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class StartSocketSpeedUpSignal extends BaseTelnetSignal{
	
	private String ipaddress;
	private String bufferSize;

	public StartSocketSpeedUpSignal(String ipaddress,String bufferSize) {
		this.ipaddress = ipaddress;
		this.bufferSize = bufferSize;
	}
	
	@Override
	public String getSignal() {
		return "/udisk/socketUpSpeed.dat "+quote(bufferSize)+" "+quote(ipaddress)+"\r\n";
	}

	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
}
