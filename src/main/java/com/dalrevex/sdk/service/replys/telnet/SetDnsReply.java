/*
 * Succeeds only when the output echoes an "echo 'nameserver " command that appends to
 * /etc/resolv.conf.
 */
package com.dalrevex.sdk.service.replys.telnet;

public class SetDnsReply  extends NewTelnetReplyBase{

	@Override
	public void initData(String data) {
		super.initData(data);
		if (data.contains("echo 'nameserver ")&&data.contains(">> /etc/resolv.conf")) {
			this.isSuccess = true;
		}
	}

}
