/*
 * Reads the service provider name. execute enqueues a request tagged EG_GET_SERVICE_PROVIDER with
 * a COMMAND_TIMEOUT limit, and parseResponse returns the value after "=" on the first "Param
 * value" line.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class ServiceProviderQuery implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker onuExecutor) {
		if (null != onuExecutor) {
			Command request = new PromptCommandRequest();
			request.portIndex = CommandId.EG_GET_SERVICE_PROVIDER.ordinal();
			request.deviceName = CommandId.EG_GET_SERVICE_PROVIDER.toString();
			request.lastErrorCode = 0x30000;
			request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			request.onuInfo = this;
			onuExecutor.addRequest(request);
		}
	}

	@Override
	public <V> V parseResponse(String command) throws ParseException {
		if (!TextUtils.isEmpty(command)) {
			String[] responses = command.split("\r\n"); // 根据换行符分割
			String tokenR = "Param value";// 查找包含关键字的行
			// Only the first match counts, so a reply with several such lines yields the earliest.
			for (String line : responses) {
				if (!TextUtils.isEmpty(line) && line.contains(tokenR)) {
					// 获取等号后的值
					return (V) TextParser.splitValue(line, "=");
				}
			}
		}
		// Also reached when the reply is null, because TextUtils.isEmpty treats null as empty.
		throw new ParseException("命令没有返回", 0);
	}

	@Override
	public String buildCommand(Object... arg) {
		return "mdm getpv InternetGatewayDevice.DeviceInfo.ServiceProvider";
	}

}
