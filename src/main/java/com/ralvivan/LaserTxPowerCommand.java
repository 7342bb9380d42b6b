/*
 * Reads the optical transmit power with "laser power --txread" and returns it as a three-decimal
 * string or "NA". execute queues a request tagged EG_GET_LASER_TX, with
 * OnuDefaults.COMMAND_TIMEOUT and this handler attached, and parseResponse reads the reply.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;

class LaserTxPowerCommand implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker commandInvoker) {
		if (commandInvoker != null) {
			Command command = new CommandTemplate();
			command.portIndex = OnuCommand2.EG_GET_LASER_TX.ordinal();
			command.deviceName = OnuCommand2.EG_GET_LASER_TX.toString();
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
			if (info.length > 0) {
				String value = "NA";
				for (String line : info) {
					// The first "dBm" line decides the result; without one the method throws
					// ParseException.
					if (line.contains("dBm")) {
						// Any line containing "inf" or "-40" anywhere, such as "-40.7 dBm", maps
						// to "NA".
						if (line.contains("inf") || line.contains("-40")) {
							value = "NA";
						} else {
							// A NumberFormatException from the parse propagates as is, outside the
							// declared ParseException.
							float floatValue = Float.parseFloat(TextParser.extractFirstNumber(line));
							// For example, 2.1 becomes "2.100"; at least one integer digit is
							// always printed, so 0.5 gives "0.500".
							DecimalFormat decimalFormat = new DecimalFormat("##0.000");
							value = decimalFormat.format(floatValue);
						}
						return (V) value;
					}
				}
			}
		}
		throw new ParseException("命令没有返回", 0);
	}

	@Override
	public String buildCommand(Object... arg0) {
		return "laser power --txread";
	}
}
