/*
 * Reads the optical receive power with "laser power --rxread" and returns it as a three-decimal
 * string or "NA". execute queues a request tagged EG_GET_LASER_RX, with
 * OnuDefaults.COMMAND_TIMEOUT and this handler attached, and parseResponse reads the reply.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;

class LaserRxPowerCommand implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker commandInvoker) {
		if (commandInvoker != null) {
			Command command = new CommandTemplate();
			command.portIndex = OnuCommand2.EG_GET_LASER_RX.ordinal();
			command.deviceName = OnuCommand2.EG_GET_LASER_RX.toString();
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
					// Only the first line containing "dBm" decides the result; a reply with no
					// such line ends in ParseException.
					if (line.contains("dBm")) {
						// These are substring tests, so "-40.00 dBm" and also "-40.5 dBm" both
						// yield "NA".
						if (line.contains("inf") || line.contains("-40")) {
							value = "NA";
						} else {
							// A NumberFormatException from Float.parseFloat is not caught here and
							// does not become a ParseException.
							float floatValue = Float.parseFloat(TextParser.extractFirstNumber(line));
							// For example, -18.5 is formatted as "-18.500" and 3 as "3.000"; the
							// decimal separator follows the default locale.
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
	public String buildCommand(Object... params) {
		return "laser power --rxread";
	}

}
