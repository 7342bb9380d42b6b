/*
 * Reports as a Boolean whether the device's reset flag is set. execute queues the request with a
 * COMMAND_TIMEOUT limit. parseResponse answers FALSE when the parameter path is rejected, and
 * otherwise reads the first number on the "Param value" line.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class ResetFlagQuery implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker onuExecutor) {
		if (null != onuExecutor) {
			Command request = new PromptCommandRequest();
			request.portIndex = CommandId.EG_GET_IS_RESET_CONFIG_BOOT.ordinal();
			request.deviceName = CommandId.EG_GET_IS_RESET_CONFIG_BOOT.toString();
			request.lastErrorCode = 0x30000;
			request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			request.onuInfo = this;
			onuExecutor.addRequest(request);
		}
	}

	@Override
	public <V> V parseResponse(String command) throws ParseException {
		if (!TextUtils.isEmpty(command)) {
			// This is checked over the whole reply before any line scan, so the rejection message
			// wins even if a token line follows.
			if (command.contains("Invalid fullpath")) {
				return (V) Boolean.FALSE;
			}

			String[] responses = command.split("\r\n"); // 根据换行符分割
			String tokenGV = "Param value";
			for (String s : responses) { // 查找包含关键字的行
				if (!TextUtils.isEmpty(s) && s.contains(tokenGV)) {
					// "= 1" gives TRUE and "= 0" gives FALSE. equalsIgnoreCase also gives FALSE
					// when the number is null.
					return (V) Boolean.valueOf("1".equalsIgnoreCase(CommandUtils.extractFirstNumber(s)));
				}
			}
		}
		throw new ParseException("命令没有返回", 0);
	}

	@Override
	public String buildCommand(Object... arg) {
		return "mdm getpv InternetGatewayDevice.DeviceInfo.ResetFlag";
	}

}
