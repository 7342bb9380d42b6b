/*
 * Marks success as soon as the reply shows a ~# prompt, using a short timeOut of 1000.
 */
package com.dalrevex.sdk.service.replys.telnet;

public class TerminationReply extends NewTelnetReplyBase {

	@Override
	public void initData(String data) {
		super.initData(data);
		this.timeOut = 1000;
		if(data.contains("~#")) {
			isSuccess = true;
		}
	}
}
