/*
 * Maps the "loid showauthstatus" output onto a LoidAuthStatus. execute queues the request with a
 * COMMAND_TIMEOUT limit. parseResponse starts from FAIL, then sets the status from the text after
 * ":" on each "LOID Auth" line.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;

import java.text.ParseException;

class LoidAuthStatusQuery implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker onuExecutor) {
		if (null != onuExecutor) {
			Command request = new PromptCommandRequest();
			request.portIndex = CommandId.EG_GET_LOID_AUTH.ordinal();
			request.deviceName = CommandId.EG_GET_LOID_AUTH.toString();
			request.lastErrorCode = 0x30000;
			request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			request.onuInfo = this;
			onuExecutor.addRequest(request);
		}
	}

	@Override
	public <V> V parseResponse(String command) throws ParseException {
		if (TextUtils.isEmpty(command)) {
			throw new ParseException("命令没有返回", 0);
		}

		LoidAuthStatus loidAuthStatus = new LoidAuthStatus();
		// FAIL is what a non-empty reply with no "LOID Auth" line returns.
		loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL);

		// Each matching line overwrites the status, so the last one wins.
		for (String ss : command.split("\r\n")) {
			if (!TextUtils.isEmpty(ss) && ss.contains("LOID Auth")) {
				String value = TextParser.splitValue(ss, ":");
				// The checks run in order and the first hit decides. A value holding both
				// "LOID_REUSED" and "SUCCESS" gives FAIL_AUTH_LOID_CONFLICT, and a value matching
				// none, such as "WAITING", falls to FAIL_AUTH_INIT.
				if (TextUtils.isEmpty(value)) {
					loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT);
				} else if (value.contains("ERROR_UNKNOWN")) {
					loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL);
				} else if (value.contains("PASSWORD_ERROR")) {
					loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_PASSWORD_ERROR);
				} else if (value.contains("LOID_REUSED")) {
					loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_CONFLICT);
				} else if (value.contains("LOID_NONE")) {
					loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_LOID_NOT_EXIST);
				} else if (value.contains("SUCCESS")) {
					loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.SUCCESS);
				} else {
					loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT);
				}
			}
		}

		return (V) loidAuthStatus;
	}

	@Override
	public String buildCommand(Object... arg) {
		return "loid showauthstatus";
	}

}
