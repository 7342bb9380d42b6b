package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class PonLlidCommand implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command command = new CommandTemplate();
			command.portIndex = OnuCommand2.E_GET_PON_INFO_LLID.ordinal();
			command.deviceName = OnuCommand2.E_GET_PON_INFO_LLID.toString();
			command.lastErrorCode = 131072;
			command.onuInfo = this;
			invoker.addRequest(command);
		}
	}

	@Override
	public <V> V parseResponse(String str) throws ParseException {
		if (!TextUtils.isEmpty(str)) {
			String[] strings = str.split("\r\n");
			for (String regStr : strings) {
				if (TextUtils.isEmpty(regStr)) {
					continue;
				}
				if (regStr.contains("llid:")) {
					String[] value = regStr.split(" ");
					if (value.length >= 2) {
						return (V) TextParser.splitValue(
								value[1], ":");
					}
				}
			}
		}
		throw new ParseException("命令没有返回", 0);
	}

	@Override
	public String buildCommand(Object... object) {
		return "sh\r\neponctl llid 0\r\nexit";
	}
}
