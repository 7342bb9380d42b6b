/*
 * Turns the additional hardware version reported by the device into an Integer code instead of
 * returning the raw text. execute queues the request with a COMMAND_TIMEOUT limit, and
 * parseResponse maps the first "Param value" line to 1000, 100 or -1.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class AdditionalHardwareVersionQuery implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker onuExecutor) {
		if (null != onuExecutor) {
			Command request = new PromptCommandRequest();
			request.portIndex = CommandId.EG_GET_RATE.ordinal();
			request.deviceName = CommandId.EG_GET_RATE.toString();
			request.lastErrorCode = 0x30000;
			request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			request.onuInfo = this;
			onuExecutor.addRequest(request);
		}
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		if (!TextUtils.isEmpty(response)) {
			String[] lines = response.split("\r\n"); // 根据换行符分割
			String tokenR = "Param value";
			for (String line : lines) {
				if (!TextUtils.isEmpty(line) && line.contains(tokenR)) {
					// Only the first token line is judged. "968385GSP" is tried before
					// "68385ESFU", and a line with neither gives -1 without looking at later
					// lines.
					if (line.contains("968385GSP")) {
						return (V) Integer.valueOf(1000);
					} else if (line.contains("68385ESFU")) {
						return (V) Integer.valueOf(100);
					}
					return (V) Integer.valueOf(-1);
				}
			}
		}
		throw new ParseException("命令没有返回", 0);
	}

	@Override
	public String buildCommand(Object... arg) {
		return "mdm getpv InternetGatewayDevice.DeviceInfo.AdditionalHardwareVersion";
	}

}
