/*
 * Counts a reply as a success when it echoes an echo -e command that mentions mac.inc.
 */
package com.dalrevex.sdk.service.replys.telnet;

public class WriteMacReply extends NewTelnetReplyBase {

	@Override
	public void initData(String data) {
		super.initData(data);
		if(data.contains("echo -e") && data.contains("mac.inc")) {
			isSuccess = true;
		}
	}
}
