/*
 * Succeeds only when the output contains both "100% |" and "*|"; the timeout is raised to 60000.
 */
package com.dalrevex.sdk.service.replys.telnet;

public class DownReply extends NewTelnetReplyBase{

	@Override
	public void initData(String data) {
		super.initData(data);
		this.timeOut = 60000;
		if (data.contains("100% |")&&data.contains("*|")) {
			this.isSuccess = true;
		}
	}

}
