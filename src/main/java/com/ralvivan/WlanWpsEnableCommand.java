/*
 * Reports whether WPS is enabled. execute queues a RestoreDefaultCommand2 bound to this handler,
 * buildCommand returns a fixed prolinecmd query, and parseResponse reduces the reply to a boolean.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * wps是否使能，返回值为1为使能
 * 
 *
 */
public final class WlanWpsEnableCommand implements OnuCommandHandler {

	public WlanWpsEnableCommand() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public <V> V parseResponse(String response) throws ParseException {
		if (TextUtils.isEmpty(response)) {
			// An empty reply reads as false rather than throwing a ParseException.
			return TextParser.falseValue();
		}
		// The extracted number, "0" when none is found, must equal exactly 1 to give true. A reply
		// of 0 or 2 gives false.
		if (Integer.parseInt(TextParser.extractNumberOrDefault(response, "0")) == 1) {
			return TextParser.trueValue();
		} else {
			return TextParser.falseValue();
		}
	}

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command restoreCommand = new RestoreDefaultCommand2();
			restoreCommand.portIndex = CommandId2.EG_WLAN_WPS_ENABLE_DISPLAY
					.ordinal();
			restoreCommand.deviceName = CommandId2.EG_WLAN_WPS_ENABLE_DISPLAY
					.toString();
			restoreCommand.lastErrorCode = 196608;
			restoreCommand.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			restoreCommand.onuInfo = this;
			invoker.addRequest(restoreCommand);
		}
	}

	@Override
	public String buildCommand(Object... args) {
		return "prolinecmd wpsenable display";
	}
}
