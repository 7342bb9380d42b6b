/*
 * Succeeds only when the output echoes "cd /udisk" and shows a "/udisk#" prompt.
 */
package com.dalrevex.sdk.service.replys.telnet;

public class CDUdiskReply extends NewTelnetReplyBase{

	@Override
	public void initData(String data) {
		super.initData(data);
		if (data.contains("cd /udisk")&&data.contains("/udisk#")) {
			this.isSuccess = true;
		}
	}

}
