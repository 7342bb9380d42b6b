/*
 * Reads InternetGatewayDevice.DeviceInfo.AdditionalHardwareVersion and maps the hardware string to
 * an Integer. execute queues a request tagged EG_GET_RATE with OnuDefaults.COMMAND_TIMEOUT and
 * this handler.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class RateCommand implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker commandInvoker) {
		if (commandInvoker != null) {
			Command command = new CommandTemplate();
			command.portIndex = OnuCommand2.EG_GET_RATE.ordinal();
			command.deviceName = OnuCommand2.EG_GET_RATE.toString();
			command.lastErrorCode = 0x00030000;
			command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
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
					// The first "Param value" line decides the result and later lines are never
					// examined. An empty reply, or one without such a line, throws ParseException.
					if (line.contains("Param value")) {
						// "968385GSP" is tested before "68385ESFU". Any other text yields -1
						// rather than an exception, so callers must handle -1.
						if (line.contains("968385GSP")) {
							return (V) Integer.valueOf(1000);
						} else if (line.contains("68385ESFU")) {
							return (V) Integer.valueOf(100);
						} else {
							return (V) Integer.valueOf(-1);
						}
					}
				}
			}
		}
		throw new ParseException("命令没有返回", 0);
	}

	@Override
	public String buildCommand(Object... arg0) {
		return "mdm getpv InternetGatewayDevice.DeviceInfo.AdditionalHardwareVersion";
	}
}
