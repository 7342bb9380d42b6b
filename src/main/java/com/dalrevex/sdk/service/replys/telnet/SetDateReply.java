/*
 * Succeeds when the output contains "date -s", storing that output in data.
 */
package com.dalrevex.sdk.service.replys.telnet;

public class SetDateReply extends NewTelnetReplyBase{

	public String data;
	@Override
	public void initData(String data) {
		super.initData(data);
		if (data.contains("date -s")) {
			this.isSuccess = true;
			this.data = data;
		}
		
	}

}
