/*
 * Succeeds on either "sh: 1: unknown operand" or the net_on.sh path, with a timeout of 2000.
 */
package com.dalrevex.sdk.service.replys.telnet;

public class PPPOENetOnReply extends NewTelnetReplyBase{

	@Override
	public void initData(String data) {
		super.initData(data);
		this.timeOut = 2000;
		if (data.contains("sh: 1: unknown operand")||data.contains("/usr/bin/net_on.sh")) {
			this.isSuccess = true;
		}
	}

}
