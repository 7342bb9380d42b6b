/*
 * Succeeds only when the output echoes "ifconfig eth0" and contains "netmask".
 */
package com.dalrevex.sdk.service.replys.telnet;

public class IfconfigReply extends NewTelnetReplyBase{

	@Override
	public void initData(String data) {
		super.initData(data);
		if (data.contains("ifconfig eth0")&&data.contains("netmask")) {
			this.isSuccess = true;
		}
	}

}
