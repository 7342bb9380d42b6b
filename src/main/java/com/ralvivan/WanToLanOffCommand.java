/*
 * Sends the fixed line "sys wan2lan off" and hands back the prompt check of the reply unchanged.
 */
package com.ralvivan;

import java.text.ParseException;

class WanToLanOffCommand implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker commandInvoker) {
		if (commandInvoker != null) {
			Command command = new RestoreDefaultCommand2();
			command.portIndex = CommandId2.EG_SET_OPTICAL_MAPPING_TO_LAN_OFF
					.ordinal();
			command.deviceName = CommandId2.EG_SET_OPTICAL_MAPPING_TO_LAN_OFF
					.toString();
			command.lastErrorCode = 196608;
			command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			// onuInfo links the queued command to this handler, which supplies its text and reads
			// its reply.
			command.onuInfo = this;

			commandInvoker.addRequest(command);
		}
	}

	@Override
	public <V> V parseResponse(String buf) throws ParseException {
		return CommandResultParser.parsePrompt(buf);
	}

	@Override
	public String buildCommand(Object... params) {
		// The params are ignored, so every call returns the same line.
		return "sys wan2lan off";
	}

}
