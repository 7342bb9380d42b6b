/*
 * Reads received optical power with "laser power --rxread" and returns it as text. The first line
 * holding "dBm" yields either "NA" or its first number formatted to three decimals.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;

class LaserRxQuery implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker onuExecutor) {
		if (null != onuExecutor) {
			Command request = new PromptCommandRequest();
			request.portIndex = CommandId.EG_GET_LASER_RX.ordinal();
			request.deviceName = CommandId.EG_GET_LASER_RX.toString();
			request.lastErrorCode = 0x30000;
			request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			request.onuInfo = this;
			onuExecutor.addRequest(request);
		}
	}

	@Override
	public <V> V parseResponse(String command) throws ParseException {
		if (!TextUtils.isEmpty(command)) {
			String[] result = command.split("\r\n"); // 根据换行符分割
			if (result.length > 0) {
				for (String r : result) {
					if (r.contains("dBm")) { // 查找包含关键字的行
						// Any "-40" substring counts, so a reading of -40.5 also gives "NA".
						if (r.contains("inf") || r.contains("-40")) {
							return (V) "NA";
						}
						// If the first number is -12.3456, the result is "-12.346". Text that is
						// not a number makes Float.parseFloat throw NumberFormatException, not
						// ParseException.
						float value = Float.parseFloat(TextParser.extractFirstNumber(r));
						DecimalFormat df = new DecimalFormat("##0.000");
						return (V) df.format(value);
					}
				}
			}
		}

		throw new ParseException("命令没有返回", 0);
	}

	@Override
	public String buildCommand(Object... arg) {
		return "laser power --rxread";
	}

}
