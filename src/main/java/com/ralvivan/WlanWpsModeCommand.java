/*
 * Queries the WPS mode and reports it as a boolean that is true only for mode 1. execute queues a
 * RestoreDefaultCommand2 bound to this handler, and buildCommand returns a fixed prolinecmd query.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * wpsmode查询，返回值为1时结果为true
 * 
 *
 */
public final class WlanWpsModeCommand implements OnuCommandHandler {

	public WlanWpsModeCommand() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public <V> V parseResponse(String response) throws ParseException {
		if (TextUtils.isEmpty(response)) {
			// An empty reply gives false rather than throwing a ParseException.
			return TextParser.falseValue();
		}
		// The extracted number, "0" when none is found, must equal exactly 1. Any other mode
		// number, such as 2, gives false.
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
			restoreCommand.portIndex = CommandId2.EG_WLAN_WPS_MODE_DISPLAY
					.ordinal();
			restoreCommand.deviceName = CommandId2.EG_WLAN_WPS_MODE_DISPLAY
					.toString();
			restoreCommand.lastErrorCode = 196608;
			restoreCommand.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			restoreCommand.onuInfo = this;
			invoker.addRequest(restoreCommand);
		}
	}

	@Override
	public String buildCommand(Object... args) {
		return "prolinecmd wpsmode display";
	}
}
