/*
 * Queries the LOID authentication state with "loid showauthstatus" and turns the reply into a
 * LoidAuthStatus bean. execute queues a request tagged EG_GET_LOID_AUTH, with
 * OnuDefaults.COMMAND_TIMEOUT and this handler. parseResponse scans the reply for "LOID Auth"
 * lines.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;

import java.text.ParseException;

class LoidAuthStatusCommand implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker commandInvoker) {
		if (commandInvoker != null) {
			Command command = new CommandTemplate();
			command.portIndex = OnuCommand2.EG_GET_LOID_AUTH.ordinal();
			command.deviceName = OnuCommand2.EG_GET_LOID_AUTH.toString();
			command.lastErrorCode = 0x00030000;
			command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;
			commandInvoker.addRequest(command);
		}
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		// Only an empty or null reply throws; any other reply produces a status object.
		if (TextUtils.isEmpty(response)) {
			throw new ParseException("命令没有返回", 0);
		}
		LoidAuthStatus loidAuthStatus = new LoidAuthStatus();
		// This default stands when no line contains "LOID Auth", so output without that marker
		// reads as FAIL.
		loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL);
		final String[] info = response.split("\r\n");
		for (String line : info) {
			// Each matching line overwrites the status, so the last "LOID Auth" line wins.
			if (!TextUtils.isEmpty(line) && line.contains("LOID Auth")) {
				String value = TextParser.splitValue(line, ":");
				// The checks use contains and run in this order, so a value holding both
				// "ERROR_UNKNOWN" and "SUCCESS" ends as FAIL. An empty value after ":" and
				// unrecognised text both give FAIL_AUTH_INIT.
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
	public String buildCommand(Object... arg0) {
		return "loid showauthstatus";
	}

}
