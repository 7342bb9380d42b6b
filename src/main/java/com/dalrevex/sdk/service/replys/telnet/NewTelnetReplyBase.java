/*
 * Base for telnet command replies: an empty signal marker, a default timeout of 20000 and a
 * success flag starting false. Subclasses set the flag in initData by matching echoed text, and
 * callers read it via getSuccess.
 */
package com.dalrevex.sdk.service.replys.telnet;

import com.dalrevex.sdk.service.replys.IReply;
import com.dalrevex.sdk.service.servicesend.IServiceSendMsg;

public class NewTelnetReplyBase implements IReply,IServiceSendMsg{
	public String signalType;
	public long timeOut;
	public boolean isSuccess;
	
	public NewTelnetReplyBase(){
		this.signalType = "";
		this.timeOut = 20000;
		isSuccess = false;
	}

	@Override
	public void initData(String data) {
		data = data.trim();

	}

	@Override
	public String errMsg() {
		return null;
	}

	public boolean getSuccess() {
		return isSuccess;
	}

}
