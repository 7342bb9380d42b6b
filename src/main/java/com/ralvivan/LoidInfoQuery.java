/*
 * Reads the LOID and its password from the "loid show" output and returns them together in a
 * LoidAuthInfo. Either field stays null when its line is absent.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;

import java.text.ParseException;

class LoidInfoQuery implements OnuCommandHandler {
	private static final String TAG = "nh";

	@Override
	public void execute(CommandInvoker onuExecutor) {
		if (null != onuExecutor) {
			Command request = new PromptCommandRequest();
			request.portIndex = CommandId.EG_GET_LOID_INFO.ordinal();
			request.deviceName = CommandId.EG_GET_LOID_INFO.toString();
			request.lastErrorCode = 0x30000;
			request.onuInfo = this;
			onuExecutor.addRequest(request);
		}
	}

	@Override
	public <V> V parseResponse(String command) throws ParseException {
		if (TextUtils.isEmpty(command)) {
			throw new ParseException("命令没有返回", 0);
		}

		String loid = null;
		String password = null;
		// The response carries the LOID password, so it is not logged.
		String[] response = command.split("\r\n");
		// A reply made only of "\r\n" splits into an empty array, because split drops trailing
		// empty strings, so both fields stay null.
		if (response.length > 0) {
			for (String ss : response) {
				// "LOID:" is tested first, so a line containing both labels sets only loid.
				if (ss.contains("LOID:")) {
					loid = TextParser.splitValue(ss, ":");
				} else if (ss.contains("Password:")) {
					password = TextParser.splitValue(ss, ":");
				}
			}
		}
		return (V) new LoidAuthInfo(loid, password);
	}

	@Override
	public String buildCommand(Object... arg) {
		return "loid show";
	}

}
