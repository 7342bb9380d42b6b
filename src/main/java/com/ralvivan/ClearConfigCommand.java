/*
 * Queues a request that sends a fixed command to clear the device configuration, with this handler
 * attached so the reply goes to ResponseParser.parseDefault.
 */
package com.ralvivan;

import java.text.ParseException;

/**
 * 清除配置
 */
class ClearConfigCommand implements OnuCommandHandler{

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			// 创建并配置Command对象
			Command request = new DefaultResultCommand();
			request.portIndex = OnuCommandId.EG_CLEAR.ordinal();
			request.deviceName = OnuCommandId.EG_CLEAR.toString();
			request.lastErrorCode = 3 << 16;
			request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			request.onuInfo = this;

			// 通过调用者通道发送请求
			invoker.addRequest(request);
		}
	}

	@Override
	public <V> V parseResponse(String result)
			throws ParseException {
		return ResponseParser.parseDefault(result);
	}

	@Override
	public String buildCommand(Object... ctx) {
		// The command takes no context arguments, so any passed to buildCommand are ignored.
		return "prolinecmd clear 1";
	}
}
