/*
 * Reads the GPON password with "prolinecmd xponpwd display". It returns the text after the colon
 * on the first reply line that contains "XponPwd:".
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class GetGponPasswordCommand2 implements OnuCommandHandler {
	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command request = new RestoreDefaultCommand2();
			request.portIndex = CommandId2.G_GET_GPON_PASSWORD.ordinal();
			request.deviceName = CommandId2.G_GET_GPON_PASSWORD.toString();
			request.lastErrorCode = 65536;
			request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			request.onuInfo = this;
			invoker.addRequest(request);
		}
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		if (!TextUtils.isEmpty(response)) {
			for (String line : response.split("\r\n")) {
				if (TextUtils.isEmpty(line)) {
					continue;// next for
				} else if (line.contains("XponPwd:")) {
					return (V) TextParser.splitValue(line, ":");
				}
			}
		}
		// This line is reached for an empty or null reply and for a reply with no XponPwd: line.
		// Both cases raise the same ParseException.
		throw new ParseException("命令没有返回", 0);
	}

	@Override
	public String buildCommand(Object... args) {
		return "prolinecmd xponpwd display";
	}

}
