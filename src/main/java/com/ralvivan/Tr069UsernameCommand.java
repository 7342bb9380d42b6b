/*
 * Reads the TR-069 management server username (ManagementServer.Username) through "mdm getpv".
 * execute queues a request tagged EG_GET_TR069ACS_USERNAME with this handler. parseResponse
 * returns the value from the first "Param value" line.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;

class Tr069UsernameCommand implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker commandInvoker) {
		if (commandInvoker != null) {
			Command command = new CommandTemplate();
			command.portIndex = OnuCommand2.EG_GET_TR069ACS_USERNAME.ordinal();
			command.deviceName = OnuCommand2.EG_GET_TR069ACS_USERNAME.toString();
			command.lastErrorCode = 0x00030000;
			command.onuInfo = this;
			commandInvoker.addRequest(command);
		}
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		if (!TextUtils.isEmpty(response)) {
			final String[] info = response.split("\r\n");
			for (String line : info) {
				if (!TextUtils.isEmpty(line)) {
					// The first "Param value" line wins and its "=" value is returned. An empty
					// reply, or one with no such line, throws ParseException.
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
		return "mdm getpv InternetGatewayDevice.ManagementServer.Username";
	}

}
