/*
 * Succeeds whenever the output contains "reboot" anywhere.
 */
package com.dalrevex.sdk.service.replys.telnet;

public class RebootReply extends NewTelnetReplyBase{

	@Override
	public void initData(String data) {
		super.initData(data);
		if (data.contains("reboot")) {
			this.isSuccess = true;
		}
	}

}
