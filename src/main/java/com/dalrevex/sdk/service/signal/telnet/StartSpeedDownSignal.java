/*
 * Builds a command that runs /udisk/http-down.dat with the buffer size first and the address
 * second, each single-quoted, and appends CRLF to the text.
 */
package com.dalrevex.sdk.service.signal.telnet;

/**
 * 开始测试下载
 *
 */
public class StartSpeedDownSignal extends BaseTelnetSignal {

	private String ipaddress;
	private String bufferSize;

	public StartSpeedDownSignal(String ipaddress, String bufferSize) {
		this.ipaddress = ipaddress;
		this.bufferSize = bufferSize;
	}

	@Override
	public String getSignal() {
		return "/udisk/http-down.dat " + quote(bufferSize) + " " + quote(ipaddress) + "\r\n";
	}

	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

}
