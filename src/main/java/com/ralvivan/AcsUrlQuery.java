/*
 * Retrieves the management server URL. execute queues a request tagged with the
 * EG_GET_TR069ACS_URL id and this handler, and parseResponse returns the text after "=" on the
 * first "Param value" line.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class AcsUrlQuery implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker onuExecutor) {
		if (null != onuExecutor) {
			Command request = new PromptCommandRequest();
			request.portIndex = CommandId.EG_GET_TR069ACS_URL.ordinal();
			request.deviceName = CommandId.EG_GET_TR069ACS_URL.toString();
			request.lastErrorCode = 0x30000;
			request.onuInfo = this;
			onuExecutor.addRequest(request);
		}
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		if (!TextUtils.isEmpty(response)) {
			// Only "\r\n" separates lines, so a reply using bare "\n" stays one piece and the
			// token test then runs over the whole text.
			String[] lines = response.split("\r\n"); // 根据换行符分割
			String tokenC = "Param value";
			for (String line : lines) {
				if (!TextUtils.isEmpty(line) && line.contains(tokenC)) {
					// 查找包含关键字的行
					// 获取等号后的值
					return (V) TextParser.splitValue(line, "=");
				}
			}
		}
		throw new ParseException("命令没有返回", 0);
	}

	@Override
	public String buildCommand(Object... arg) {
		return "mdm getpv InternetGatewayDevice.ManagementServer.URL";
	}

}
