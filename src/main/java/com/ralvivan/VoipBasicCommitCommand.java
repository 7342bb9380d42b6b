/*
 * Sends the fixed line "tcapi commit VoIPBasic" and hands back the prompt check of the reply
 * unchanged.
 */
package com.ralvivan;

import java.text.ParseException;

class VoipBasicCommitCommand implements OnuCommandHandler {

	@Override
	public void execute(CommandInvoker commandInvoker) {
		if (commandInvoker != null) {
			Command command = new RestoreDefaultCommand2();
			command.portIndex = CommandId2.EG_SET_VOIPBASIC_COMMIT.ordinal();
			command.deviceName = CommandId2.EG_SET_VOIPBASIC_COMMIT.toString();
			command.lastErrorCode = 196608;
			command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			// onuInfo ties the queued command back to this handler, which supplies the text and
			// reads the reply.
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
		// The params are ignored, so every call returns the same text.
		return "tcapi commit VoIPBasic";
	}

}
