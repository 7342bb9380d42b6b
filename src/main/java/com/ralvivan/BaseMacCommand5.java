/*
 * Queues a base MAC read tagged E_GET_BASE_MAC with this handler attached. The reply goes to
 * CommandResultParser.extractMac, and its result is cast to the caller's type and returned
 * unchanged.
 */
package com.ralvivan;

import java.text.ParseException;

class BaseMacCommand5 implements OnuCommandHandler {
	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command command = new RestoreDefaultCommand2();
			command.portIndex = CommandId2.E_GET_BASE_MAC.ordinal();
			command.deviceName = CommandId2.E_GET_BASE_MAC.toString();
			command.lastErrorCode = 196608;
			command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;
			invoker.addRequest(command);
		}
	}

	@Override
	public <V> V parseResponse(String response) throws ParseException {
		return (V)CommandResultParser.extractMac(response);
	}

	@Override
	public String buildCommand(Object... args) {
		return "prolinecmd macshow";
	}
}
