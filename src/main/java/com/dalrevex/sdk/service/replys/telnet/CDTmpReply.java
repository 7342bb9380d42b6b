/*
 * Succeeds only when the output echoes "cd /tmp" and shows a "/tmp#" prompt.
 */
package com.dalrevex.sdk.service.replys.telnet;

public class CDTmpReply extends NewTelnetReplyBase{

	@Override
	public void initData(String data) {
		super.initData(data);
		if (data.contains("cd /tmp")&&data.contains("/tmp#")) {
			this.isSuccess = true;
		}
	}

}
