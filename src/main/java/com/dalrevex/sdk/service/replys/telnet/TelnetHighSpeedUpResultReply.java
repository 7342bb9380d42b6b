/*
 * Takes the trimmed text between "current speed =" and "Mbps" in a telnet reply and stores it as
 * the current speed.
 */
package com.dalrevex.sdk.service.replys.telnet;

public class TelnetHighSpeedUpResultReply extends NewTelnetReplyBase {
	
	public String currentSpeed;

	@Override
	public void initData(String buffer) {
		super.initData(buffer);
		buffer = buffer.trim();
		int start = buffer.indexOf("current speed =");
		int end = buffer.indexOf("Mbps");
		// 15 is the length of the marker. Mbps is searched from the start of the buffer, so if it
		// appears only before the marker, currentSpeed stays unset.
		if (start >= 0 && end >= start + 15) {
			currentSpeed = buffer.substring(start + 15, end).trim();
		}
		
	}
}
