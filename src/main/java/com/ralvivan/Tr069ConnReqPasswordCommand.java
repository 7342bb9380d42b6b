/*
 * Reads the TR-069 connection request password (ManagementServer.ConnectionRequestPassword)
 * through "mdm getpv". execute queues a request tagged EG_GET_TR069ACS_CONNECTION_REQUEST_PASSWORD
 * with this handler and no explicit timeout. parseResponse returns the value from the first "Param
 * value" line.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class Tr069ConnReqPasswordCommand implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker commandInvoker) {
		if (commandInvoker != null) {
			Command command = new CommandTemplate();
			command.portIndex = OnuCommand2.EG_GET_TR069ACS_CONNECTION_REQUEST_PASSWORD.ordinal();
			command.deviceName = OnuCommand2.EG_GET_TR069ACS_CONNECTION_REQUEST_PASSWORD.toString();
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
					// The value is whatever splitValue returns for "=". An empty reply, or one
					// with no "Param value" line, throws ParseException.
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
		return "mdm getpv InternetGatewayDevice.ManagementServer.ConnectionRequestPassword";
	}

}
