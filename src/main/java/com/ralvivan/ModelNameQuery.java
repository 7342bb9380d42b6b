/*
 * Fetches the device model name. execute queues a request under the EG_GET_CPE_MODELNAME id with a
 * COMMAND_TIMEOUT limit and this handler, and parseResponse gives back the value after "=" on the
 * first "Param value" line.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class ModelNameQuery implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker onuExecutor) {
		if (null != onuExecutor) {
			Command request = new PromptCommandRequest();
			request.portIndex = CommandId.EG_GET_CPE_MODELNAME.ordinal();
			request.deviceName = CommandId.EG_GET_CPE_MODELNAME.toString();
			request.lastErrorCode = 0x30000;
			request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			request.onuInfo = this;
			onuExecutor.addRequest(request);
		}
	}

	@Override
	public <V> V parseResponse(String command) throws ParseException {
		Map<String, String> modelInfo = new HashMap<String, String>();
		if (!TextUtils.isEmpty(command)) {
			String[] responses = command.split("\r\n"); // 根据换行符分割
			String tokenC = "Param value";
			for (String line : responses) {// 查找包含关键字的行
				// Blank lines are skipped before the token test, and the first hit returns at
				// once, ignoring any later lines.
				if (!TextUtils.isEmpty(line) && line.contains(tokenC)) {
					// 获取等号后的值
					return (V) TextParser.splitValue(line, "=");
				}
			}
		}
		// Null, empty and token-free replies all end here.
		throw new ParseException("命令没有返回", 0);
	}

	@Override
	public String buildCommand(Object... arg) {
		return "mdm getpv InternetGatewayDevice.DeviceInfo.ModelName";
	}

}
