/*
 * Succeeds only when the output contains both "pppoe.sh " and "eth0".
 */
package com.dalrevex.sdk.service.replys.telnet;

public class PPPOEReply extends NewTelnetReplyBase{

	@Override
	public void initData(String data) {
		super.initData(data);
		if (data.contains("pppoe.sh ")&&data.contains("eth0")) {
			this.isSuccess = true;
		}
	}

}
