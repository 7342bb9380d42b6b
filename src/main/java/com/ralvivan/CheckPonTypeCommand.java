/*
 * Asks the device for its xPON link mode and turns the reply into a PonType. execute queues the
 * request with this handler attached, buildCommand supplies the fixed tcapi query, and
 * parseResponse maps the answer to GPON or EPON.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

/**
 * 检查PON类型
 */
class CheckPonTypeCommand implements OnuCommandHandler{

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			// 创建并配置Command对象
			Command request = new DefaultResultCommand();
			request.portIndex = OnuCommandId.EG_CHECK_PON_TYPE.ordinal();
			request.deviceName = OnuCommandId.EG_CHECK_PON_TYPE.toString();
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
		if (!TextUtils.isEmpty(result)){
			String[] lines = result.split("\r\n");
			for (String line : lines){
				String value = ResponseParser.extractValue(line);
				if (!TextUtils.isEmpty(value)){
					// The first line with a non-empty extracted value that contains "1" or "2"
					// decides the result, and lines with neither digit are skipped. Because "1" is
					// tested first, a line holding both digits yields GPON.
					if (line.contains("1")) {
						return (V) OnuConst.PonType.GPON;
					} else if (line.contains("2")) {
						return (V) OnuConst.PonType.EPON;
					}
				}
			}
		}
		// Reached on empty input or when no line matches, so callers get a ParseException rather
		// than null.
		throw new ParseException("命令没有返回",0);
	}

	@Override
	public String buildCommand(Object... ctx) {
		return "tcapi get XPON_LinkCfg Mode";
	}
}
