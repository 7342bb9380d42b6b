/*
 * Reads the simulation mode from the "testmode" output and returns an OnuConst.SimulationMode,
 * INTERNET or IPTV, decided by the first line that holds a "0" or a "1".
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

class SimulationModeQuery implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker onuExecutor) {
		if (null != onuExecutor) {
			Command request = new PromptCommandRequest();
			request.portIndex = CommandId.EG_GET_SIMULATION_MODE.ordinal();
			request.deviceName = CommandId.EG_GET_SIMULATION_MODE.toString();
			request.lastErrorCode = 0x30000;
			request.onuInfo = this;
			onuExecutor.addRequest(request);
		}
	}

	@Override
	public <V> V parseResponse(String command) throws ParseException {

		if (TextUtils.isEmpty(command)) {
			throw new ParseException("命令没有返回", 0);
		}

		OnuConst.SimulationMode simulationMode = OnuConst.SimulationMode.INTERNET;
		String[] subResult = command.split("\r\n");
		if (subResult.length > 0) {
			for (String s : subResult) {
				// "0" is tested before "1", so a line like "10" gives INTERNET. A 0 digit anywhere
				// on the line counts, not just a whole value.
				if (s.contains("0")) {
					return (V) OnuConst.SimulationMode.INTERNET;
				} else if (s.contains("1")) {
					return (V) OnuConst.SimulationMode.IPTV;
				}
			}
			// With no line holding either digit, INTERNET is the default.
			return (V) simulationMode;
		} else {
			return (V) simulationMode;
		}
	}

	@Override
	public String buildCommand(Object... arg) {
		return "testmode";
	}

}
