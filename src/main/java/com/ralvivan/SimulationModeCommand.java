/*
 * Reads the test mode with "testmode" and returns it as an OnuConst.SimulationMode. execute queues
 * a request tagged EG_GET_SIMULATION_MODE with this handler and no timeout of its own.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

class SimulationModeCommand implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker commandInvoker) {
		if (commandInvoker != null) {
			Command command = new CommandTemplate();
			command.portIndex = OnuCommand2.EG_GET_SIMULATION_MODE.ordinal();
			command.deviceName = OnuCommand2.EG_GET_SIMULATION_MODE.toString();
			command.lastErrorCode = 0x00030000;
			command.onuInfo = this;
			commandInvoker.addRequest(command);
		}
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		// An empty reply throws; any other reply always yields a mode.
		if (TextUtils.isEmpty(response)) {
			throw new ParseException("命令没有返回", 0);
		}
		// Returned when no line contains "0" or "1".
		OnuConst.SimulationMode simulationMode = OnuConst.SimulationMode.INTERNET;
		final String[] info = response.split("\r\n");
		if (info.length > 0) {
			for (String line : info) {
				// The first line containing either digit decides, and "0" is checked first. So a
				// line "10" gives INTERNET and a line "1" gives IPTV.
				if (line.contains("0")) {
					return (V) OnuConst.SimulationMode.INTERNET;
				} else if (line.contains("1")) {
					return (V) OnuConst.SimulationMode.IPTV;
				}
			}
		}
		return (V) simulationMode;
	}

	@Override
	public String buildCommand(Object... arg0) {
		return "testmode";
	}

}
