/*
 * Reads the TR-069 management server password (ManagementServer.Password) through "mdm getpv".
 * execute queues a request tagged EG_GET_TR069ACS_PASSWORD with this handler and no explicit
 * timeout.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class Tr069PasswordCommand implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker commandInvoker) {
		if (commandInvoker != null) {
			Command command = new CommandTemplate();
			command.portIndex = OnuCommand2.EG_GET_TR069ACS_PASSWORD.ordinal();
			command.deviceName = OnuCommand2.EG_GET_TR069ACS_PASSWORD.toString();
			command.lastErrorCode = 0x00030000;
			command.onuInfo = this;
			commandInvoker.addRequest(command);
		}
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		if (!TextUtils.isEmpty(response)) {
			final String[] info = response.split("\r\n");
			for (String line : info) {
				if (!TextUtils.isEmpty(line)) {
					// Only the first "Param value" line is used, and its "=" value is returned.
					// Without such a line, or on an empty reply, ParseException is thrown.
					if (line.contains("Param value")) {
						return (V) TextParser.splitValue(line, "=");
					}
				}
			}
		}
		throw new ParseException("命令没有返回", 0);
	}

	@Override
	public String buildCommand(Object... arg0) {
		return "mdm getpv InternetGatewayDevice.ManagementServer.Password";
	}

}
