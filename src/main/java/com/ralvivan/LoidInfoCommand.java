/*
 * Reads the LOID and its password with "loid show" and returns them wrapped in a LoidAuthInfo.
 * execute queues a request tagged EG_GET_LOID_INFO with this handler and sets no timeout of its
 * own.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;
import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;

class LoidInfoCommand implements OnuCommandHandler {
	private static final String TAG = "kd";

	@Override
	public void execute(CommandInvoker commandInvoker) {
		if (commandInvoker != null) {
			Command command = new CommandTemplate();
			command.portIndex = OnuCommand2.EG_GET_LOID_INFO.ordinal();
			command.deviceName = OnuCommand2.EG_GET_LOID_INFO.toString();
			command.lastErrorCode = 0x00030000;
			command.onuInfo = this;
			commandInvoker.addRequest(command);
		}
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		if (TextUtils.isEmpty(response)) {
			throw new ParseException("命令没有返回", 0);
		}
		// Only the length of the reply is logged, not its text, so the password does not reach the
		// debug log.
		SenterLog.logDebug(TAG, "loid show response length: " + response.length());
		final String[] info = response.split("\r\n");
		String loid = null;
		String passwrod = null;
		if (info.length > 0) {
			for (String line : info) {
				// "LOID:" is tested first, so a line containing both markers fills only loid. A
				// later matching line overwrites an earlier one.
				if (line.contains("LOID:")) {
					loid = TextParser.splitValue(line, ":");
				} else if (line.contains("Password:")) {
					passwrod = TextParser.splitValue(line, ":");
				}
			}
		}
		// If its line is absent, a field is passed as null; a missing line raises no exception.
		LoidAuthInfo loidAuthInfo = new LoidAuthInfo(loid, passwrod);
		return (V) loidAuthInfo;
	}

	@Override
	public String buildCommand(Object... arg0) {
		return "loid show";
	}

}
