/*
 * Succeeds whenever the output contains "rm -f ".
 */
package com.dalrevex.sdk.service.replys.telnet;

public class RmReply extends NewTelnetReplyBase{

	@Override
	public void initData(String data) {
		super.initData(data);
		if (data.contains("rm -f ")) {
			this.isSuccess = true;
		}
	}

}
