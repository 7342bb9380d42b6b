/*
 * Treats a reply as successful when it echoes cat /proc/version and shows Linux version output,
 * and keeps the text after "/version" as the version.
 */
package com.dalrevex.sdk.service.replys.telnet;

public class TelnetHighVersionReply extends NewTelnetReplyBase {
	
	public String version;

	@Override
	public void initData(String data) {
		super.initData(data);
		this.timeOut = 25 * 1000;
		if(data.contains("cat /proc/version")) {
			if(data.contains("Linux version")) {
				isSuccess = true;
				// The first "/version" is the one in the echoed command, and +8 skips past it.
				version = data.substring(data.indexOf("/version") + 8).trim();
			}
		}
	}
}
