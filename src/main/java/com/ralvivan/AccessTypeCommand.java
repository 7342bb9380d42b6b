/*
 * Queues a request for the device's access type and reads the value back from the reply. execute
 * tags a CommandTemplate with EG_GET_ACCESS_TYPE and attaches this handler to it. buildCommand
 * supplies the "mdm getpv" line for InternetGatewayDevice.DeviceInfo.AccessType, and parseResponse
 * extracts the value.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class AccessTypeCommand implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker commandInvoker) {
		// With a null invoker nothing is queued and the call does nothing.
		if (commandInvoker != null) {
			Command command = new CommandTemplate();
			command.portIndex = OnuCommand2.EG_GET_ACCESS_TYPE.ordinal();
			command.deviceName = OnuCommand2.EG_GET_ACCESS_TYPE.toString();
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
					// Only the first line containing "Param value" is used. What
					// TextParser.splitValue returns for "=" comes back unchanged; an empty reply,
					// or one with no such line, throws ParseException.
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
		return "mdm getpv InternetGatewayDevice.DeviceInfo.AccessType";
	}
}
