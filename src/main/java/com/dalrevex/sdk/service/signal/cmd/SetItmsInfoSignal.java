/*
 * Builds the TR069 set command from an ItmsInfo as five KEY:value pairs in a fixed order, fixed
 * once at construction.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;
import com.dalrevex.sdk.pojo.onutest.ItmsInfo;

public class SetItmsInfoSignal extends BaseSignal {

	public String cmd;

	public SetItmsInfoSignal(ItmsInfo itmsInfo) {
		// This local string is built up first and copied into the field only at the end of the
		// constructor.
		String cmd = "CMD:" + CmdMessage.MSG_TR069_SET.getValue();
		cmd += ",";
		cmd += "ACSPWD:" + itmsInfo.getAcsPwd();
		cmd += ",";
		cmd += "ACSURL:" + itmsInfo.getAcsURL();
		cmd += ",";
		cmd += "ACSUSER:" + itmsInfo.getAcsUser();
		cmd += ",";
		cmd += "CONNREQPWD:"+itmsInfo.getConnReqPwd();
		cmd += ",";
		cmd += "CONNREQUSER:" + itmsInfo.getConnReqUser();
		// Every field is sent unconditionally, so any null value is written as the text null.
		this.cmd = cmd;
		
	}

	@Override
	public String getSignal() {

		return cmd;
	}
}
