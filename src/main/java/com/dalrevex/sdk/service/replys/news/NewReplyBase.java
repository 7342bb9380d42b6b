/*
 * Common base for command replies: an empty signal marker, a timeout of 1000 and a success flag
 * starting false. Subclasses set these in initData, and callers read the flag via getSuccess.
 */
package com.dalrevex.sdk.service.replys.news;

import com.dalrevex.sdk.service.replys.IReply;
import com.dalrevex.sdk.service.servicesend.IServiceSendMsg;

public class NewReplyBase implements IReply, IServiceSendMsg {
	public String signalType;
	public long timeOut;
	public boolean isSuccess;

	public NewReplyBase() {
		this.signalType = "";
		this.timeOut = 1000;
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
