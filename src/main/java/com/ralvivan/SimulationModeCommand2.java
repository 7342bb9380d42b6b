package com.ralvivan;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

class SimulationModeCommand2 implements OnuCommandHandler {

	private static final String tag = "lm";

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command command = new CommandTemplate();
			command.portIndex = OnuCommand2.EG_SET_SIMULATION_MODE.ordinal();
			command.deviceName = OnuCommand2.EG_SET_SIMULATION_MODE.toString();
			command.lastErrorCode = 196608;
			command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;
			invoker.addRequest(command);
		}
	}

	@Override
	public String buildCommand(Object... object) {
		OnuConst.SimulationMode simulationMode = (OnuConst.SimulationMode) TextParser.checkArgs(1, object)[0];
		switch (simulationMode) {
		case NONE:
			return "testmode 0";
		case INTERNET:
			return "testmode 0";
		case IPTV:
			return "testmode 1";
		case UNKNOWN:
			return "testmode 0";
		default:
			throw new RuntimeException();
		}
	}

	@Override
	public <V> V parseResponse(String str) throws ParseException {
		return (V) ResultParser.parseDelimited(str);
	}
}
