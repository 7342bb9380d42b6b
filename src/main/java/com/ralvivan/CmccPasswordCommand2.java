/*
 * Queues a read of the GPON_ONU table and returns the text after "=" on its password line.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class CmccPasswordCommand2 implements OnuCommandHandler {
	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command command = new RestoreDefaultCommand2();
			command.portIndex = CommandId2.EG_GET_CMCC_GPON_ONU_PASSWORD.ordinal();
			command.deviceName = CommandId2.EG_GET_CMCC_GPON_ONU_PASSWORD.toString();
			command.lastErrorCode = 196608;
			command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;
			invoker.addRequest(command);
		}
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		// An empty reply throws, while a non-empty reply with no "Password=" line returns null, so
		// callers must handle both outcomes.
		if (TextUtils.isEmpty(response)) {
			throw new ParseException("命令没有返回", 0);
		} else {
			String[] items = response.split("\r\n");
			for (String item : items) {
				// The match is a substring test, so the first line whose text includes "Password="
				// anywhere wins, and later lines are ignored.
				if (!TextUtils.isEmpty(item) && item.contains("Password=")) {
					return (V)CommandResultParser.splitValue(item, "=");
				}
			}
		}
		return null;
	}

	@Override
	public String buildCommand(Object... args) {
		return "tcapi show GPON_ONU";
	}
}
