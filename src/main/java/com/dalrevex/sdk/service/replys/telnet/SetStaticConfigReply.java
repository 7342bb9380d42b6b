/*
 * Succeeds whenever the output echoes "ifconfig eth0".
 */
package com.dalrevex.sdk.service.replys.telnet;

public class SetStaticConfigReply extends NewTelnetReplyBase{

	@Override
	public void initData(String data) {
		super.initData(data);
		if (data.contains("ifconfig eth0")) {
			this.isSuccess = true;
		}
	}

}
