package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;
import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;

class LoidAuthStatusCommand2 implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command command = new CommandTemplate();
			command.portIndex = OnuCommand2.E_GET_LOID_AUTH.ordinal();
			command.deviceName = OnuCommand2.E_GET_LOID_AUTH.toString();
			command.lastErrorCode = 131072;
			command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;
			invoker.addRequest(command);
		}
	}

	@Override
	public <V> V parseResponse(String str) throws ParseException {
		if (TextUtils.isEmpty(str)) {
			throw new ParseException("命令没有返回", 0);
		}
		LoidAuthStatus loidAuthStatus = new LoidAuthStatus();
		loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL);
		String[] strings = str.split("\r\n");
		for (String regStr : strings) {
			if (TextUtils.isEmpty(regStr)) {
				continue;
			}
			if (regStr.contains("LOID Auth")) {
				String authStatus = TextParser.splitValue(regStr, ":");
				if ("FAIL".equals(authStatus)) {
					loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL);
				} else if ("SUCCESS".equals(authStatus)) {
					SenterLog.logError2("SystemOper",
							"parse: success");
					loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.SUCCESS);
				}
			}
		}

		return (V) loidAuthStatus;
	}

	@Override
	public String buildCommand(final Object... object) {
		return "loid showauthstatus";
	}
}
